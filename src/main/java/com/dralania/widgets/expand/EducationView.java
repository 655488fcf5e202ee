/*
 * Shows one education entry from a PrimaryCVEducation as degree, institution, location and an end
 * date built from the end month and year. setItem also tags the options icon with the entry, so
 * whoever handles taps on the public ivOptions can read the entry back. In visitor mode it hides
 * the icon.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.utils.Utils;

public class EducationView extends FrameLayout {

    private TextView mDegreeTextView, mUniversityTextView, mLocationTextView, mDateTextView;
    /**
     * Public so the host can attach its own click handling; after setItem its tag holds the bound
     * entry.
     */
    public ImageView ivOptions;

    public EducationView(Context context) {
        this(context, null, 0);
    }

    public EducationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EducationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public EducationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_education, this);
        mDegreeTextView = (TextView) findViewById(R.id.positionTextView);
        mUniversityTextView = (TextView) findViewById(R.id.universityTextView);
        mLocationTextView = (TextView) findViewById(R.id.locationTextView);
        mDateTextView = (TextView) findViewById(R.id.dateTextView);
        ivOptions=(ImageView) findViewById(R.id.ivOptions);

    }

    public EducationView setItem(PrimaryCVEducation ed,boolean isVistorView) {

        mDegreeTextView.setText(ed.getDegree());
        mUniversityTextView.setText(ed.getInstitution());
        mLocationTextView.setText(ed.getFullLocation());
        // Formatted month, a space, then the year. For example, month 3 with year 2015 gives the
        // month text from Utils.formatMonth followed by " 2015".
        mDateTextView.setText( Utils.formatMonth(getContext(),ed.getEnd_month()) + " " + ed.getEnd_year());
        ivOptions.setTag(ed);
         // A false flag does not make the icon visible; it keeps whatever visibility it already
         // had.
         if(isVistorView)
             ivOptions.setVisibility(GONE);
        return this;
    }

}
