/*
 * Inflates the city-job layout into this FrameLayout in the constructor that all the others chain
 * to; setItems returns this same view so calls can be chained.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.R;

import java.util.ArrayList;

public class JobsCityEntryView extends FrameLayout {

    public JobsCityEntryView(Context context) {
        this(context, null, 0);
    }

    public JobsCityEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobsCityEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor ends here, and the layout's children are attached straight to this view.
     */
    public JobsCityEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_city_job, this);


    }

    public View setItems(ArrayList<?> items) {
        return this;
    }

}
