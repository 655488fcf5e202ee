/*
 * Holds no state and has no methods: each constructor passes on to the three-argument one, which
 * inflates the footer layout into this FrameLayout, so all the text comes from that layout's
 * resources.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dralania.R;

/**
 * Closing line of the average salary cards, saying what the figures are.
 */
public class NFRandomJobAvgSalaryFooterView extends FrameLayout {

    public NFRandomJobAvgSalaryFooterView(final Context context) {
        this(context, null, 0);
    }

    public NFRandomJobAvgSalaryFooterView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFRandomJobAvgSalaryFooterView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_job_avg_salary_footer, this, true);
    }
}
