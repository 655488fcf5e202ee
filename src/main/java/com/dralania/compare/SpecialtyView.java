/*
 * Row for one specialty. It puts the specialty name and its preformatted applicant count into two
 * text views, taken from a SpecialtyViewModel.
 */
package com.dralania.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;

public class SpecialtyView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvNumOfApplicants;
    public SpecialtyView(Context context, CompareFragment.CompareView view) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_compare_specialty, this);
        setModel(view);

    }

    void setModel(CompareFragment.CompareView view) {
        CompareFragment.SpecialtyViewModel model = (CompareFragment.SpecialtyViewModel) view;
        // The views are looked up on every bind, so the constructor and the adapter's rebinds
        // share this one path.
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNumOfApplicants = (TextView) findViewById(R.id.tvNumOfApplicants);
        tvTitle.setText(model.getSpecialty());
        tvNumOfApplicants.setText(model.getNumOfApplicants());

    }
}
