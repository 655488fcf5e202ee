/*
 * Row for one education degree. It shows the preformatted percent text next to the degree name,
 * both taken from a DegreeViewModel.
 */
package com.dralania.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;

public class DegreeView extends LinearLayout {

    private TextView tvDegreePercent;
    private TextView tvDegree;

    public DegreeView(Context context, CompareFragment.CompareView view) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_compare_degree, this);
        setModel(view);

    }

    void setModel(CompareFragment.CompareView view) {
        CompareFragment.DegreeViewModel model = (CompareFragment.DegreeViewModel) view;
        // The lookups run on every bind, so a recycled row refreshes both fields. The cast above
        // fails for any other model type.
        tvDegreePercent = (TextView) findViewById(R.id.tvDegreePercent);
        tvDegree = (TextView) findViewById(R.id.tvDegree);
        tvDegreePercent.setText(model.getDegreePercent());
        tvDegree.setText(model.getDegree());
    }
}
