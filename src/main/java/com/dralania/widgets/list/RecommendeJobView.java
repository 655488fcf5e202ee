/*
 * Shows one recommended job as a row by inflating its layout into this FrameLayout and filling
 * four text views from a RecommendedJob. The constructor looks up the views once, and setItem
 * rebinds them and returns the same view so a caller can bind and use it in one expression.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.RecommendedJob;

public class RecommendeJobView extends FrameLayout {

	private TextView mJobTitleView;
	private TextView mCompanyNameView;
	private TextView mRegionTextView;
	private TextView mDateTextView;

	public RecommendeJobView(Context context) {
		this(context, null, 0);
	}

	public RecommendeJobView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here with null attrs and style 0, so inflation and the view
	 * lookups run once per instance; the layout must contain all four ids or setItem fails on a
	 * null field.
	 */
	public RecommendeJobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_recommended_job2,
				this);

		mJobTitleView = (TextView) findViewById(R.id.titleTextView);
		mCompanyNameView = (TextView) findViewById(R.id.companyNameTextView);
		mRegionTextView = (TextView) findViewById(R.id.locationTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
	}

	public RecommendeJobView setItem(RecommendedJob job) {
		mJobTitleView.setText(job.getJobTitle());
		mCompanyNameView.setText(job.getCompanyName());
		mRegionTextView.setText(job.getRegion());
		// The posted-on value is the format argument of the posted_on string resource, not shown
		// raw.
		mDateTextView.setText(getResources().getString(R.string.posted_on,job.getPostedOn()));

		return this;
	}

}
