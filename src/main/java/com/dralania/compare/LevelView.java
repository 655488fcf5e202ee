/*
 * Bar row for one category value. It binds the label, the raw count and a ViewCompareLevel bar
 * from a LevelViewModel, and tints the count text and the bar fill with the model's color.
 */
package com.dralania.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;

public class LevelView extends LinearLayout {

    private TextView tvLabel;
    private TextView tvValue;
    private ViewCompareLevel viewCompareLevel;

    public LevelView(Context context, CompareFragment.CompareView view) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_compare_level, this);
        setModel(view);
    }

    void setModel(CompareFragment.CompareView view) {
        CompareFragment.LevelViewModel model = (CompareFragment.LevelViewModel) view;
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvValue = (TextView) findViewById(R.id.tvValue);
        viewCompareLevel = (ViewCompareLevel) findViewById(R.id.clLevel);

        tvLabel.setText(model.getLabel());
        // Appending "" turns the int into text; passed alone, the int would be read as a string
        // resource id.
        tvValue.setText(model.getValue()+"");
        tvValue.setTextColor(model.getColor());
        // The fraction sets how much of the bar's width is filled; for example 0.25 fills a
        // quarter.
        viewCompareLevel.setFgPercent(model.getPercent());
        viewCompareLevel.setFgColor(model.getColor());
    }
}
