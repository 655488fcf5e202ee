/*
 * A two-column table. setItem writes the header pair, and addRow appends one VisibilityTableRow
 * per key and value to the content area. Rows only accumulate; nothing here removes them.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;

public class VisibilityTable extends FrameLayout {

    private TextView textView1;
    private TextView textView2;
    private LinearLayout contentLayout;

    public VisibilityTable(final Context context) {
        this(context, null, 0);
    }

    public VisibilityTable(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drops defStyleRes and delegates to the three-argument constructor, so every constructor ends
     * in the same inflation.
     */
    public VisibilityTable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public VisibilityTable(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_visibility_table, this);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    public VisibilityTable setItem(final String key, final String value) {
        textView1.setText(key);
        textView2.setText(value);
        return this;
    }

    /**
     * Each call creates a new row with this view's context and returns the table, so calls can be
     * chained, as in addRow("3", "java").addRow(...).
     */
    public VisibilityTable addRow(final String key, final String value) {
        VisibilityTableRow row = new VisibilityTableRow(getContext());
        row.setItem(key, value);
        contentLayout.addView(row);

        return this;
    }
}
