/*
 * Shows one work experience from a PrimaryCVExperiences as position, company, location and a
 * duration string that the model builds from the context. setItem tags the options icon with the
 * experience, so whoever handles taps on the public ivOptions can read it back. In visitor mode it
 * hides that icon.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVExperiences;

public class ExperienceView extends FrameLayout {

    private TextView mPositionTextView, mCompanyTextView, mLocationTextView, mDateTextView;
    /**
     * Public so the host can attach its own click handling; after setItem its tag holds the bound
     * experience.
     */
    public ImageView ivOptions;

    public ExperienceView(Context context) {
        this(context, null, 0);
    }

    public ExperienceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperienceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public ExperienceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_experience, this);
        mPositionTextView = (TextView) findViewById(R.id.positionTextView);
        mCompanyTextView = (TextView) findViewById(R.id.companyNameTextView);
        mLocationTextView = (TextView) findViewById(R.id.locationTextView);
        mDateTextView = (TextView) findViewById(R.id.durationTextView);
        ivOptions=(ImageView) findViewById(R.id.ivOptions);

    }

    public ExperienceView setItem(PrimaryCVExperiences experience,boolean isVistorView) {
        mPositionTextView.setText(experience.getPosition());
        mCompanyTextView.setText(experience.getCompany_name());
        mLocationTextView.setText(experience.getFullLocation());

        // The whole duration text comes from the model; this view only places it.
        mDateTextView.setText(
                experience.getFullDuration(getContext()));
        ivOptions.setTag(experience);
        // A false flag does not make the icon visible; it keeps whatever visibility it already
        // had.
        if(isVistorView)
            ivOptions.setVisibility(GONE);

        return this;
    }

}
