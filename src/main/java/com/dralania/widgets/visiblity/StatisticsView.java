/*
 * Inflates the legend layout once in the constructor and keeps its three children; setItem then
 * colours the swatch and fills both texts, returning the view so a caller can build, fill and add
 * a row in one chain.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;

/**
 * Legend row of a pie chart: a swatch in the slice's colour, the slice's name and its value.
 */
public class StatisticsView extends FrameLayout {

    private View colorView;
    private TextView nameTextView;
    private TextView valueTextView;

    public StatisticsView(final Context context) {
        this(context, null, 0);
    }

    public StatisticsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticsView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_statistics_item, this);
        colorView = findViewById(R.id.colorView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        valueTextView = (TextView) findViewById(R.id.valueTextView);
    }

    /**
     * color is a packed ARGB value, as setBackgroundColor takes it, not a colour resource id.
     */
    public StatisticsView setItem(final String name, final String value, final int color) {
        colorView.setBackgroundColor(color);
        nameTextView.setText(name);
        valueTextView.setText(value);
        return this;
    }
}
