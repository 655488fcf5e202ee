/*
 * Inflates the row layout into itself and keeps its two texts; setItem fills them in order and
 * returns the row, so rows can be built and added in one chain.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;

/**
 * One row of VisibilityTable, in the same two columns as its header: a count, then the keyword or
 * location it belongs to.
 */
public class VisibilityTableRow extends FrameLayout {

    private TextView textView1;
    private TextView textView2;

    public VisibilityTableRow(final Context context) {
        this(context, null, 0);
    }

    public VisibilityTableRow(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityTableRow(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_visibility_table_row, this);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
    }

    /**
     * key fills the first column and value the second, so to match the header's order the count
     * goes in key and its keyword or location in value.
     */
    public VisibilityTableRow setItem(final String key, final String value) {
        textView1.setText(key);
        textView2.setText(value);
        return this;
    }
}
