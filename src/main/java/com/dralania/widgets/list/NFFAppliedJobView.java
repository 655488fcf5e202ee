/*
 * Binds one applied-job entry to a list row showing title, company, application date and a viewed
 * marker. The constructor inflates the layout and caches the four text views, and setItem fills
 * them and returns this so binding can be chained.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.AppliedJob;

/**
 * Applied job list item
 */
public class NFFAppliedJobView extends FrameLayout {
	private TextView mTitleTextView;
	private TextView mCompanyTextView;
	private TextView mDateTextView;
	private TextView mViewedTextView;

	public NFFAppliedJobView(Context context) {
		this(context, null);
	}

	public NFFAppliedJobView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFFAppliedJobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_nff_applied_job, this);

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mCompanyTextView = (TextView) findViewById(R.id.companyNameTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		mViewedTextView = (TextView) findViewById(R.id.viewedTextView);
	}

	public NFFAppliedJobView setItem(AppliedJob item) {
		// A null item clears all three texts and hides the marker, so a reused row shows nothing
		// from an earlier job.
		if (item == null) {
			mTitleTextView.setText(null);
			mCompanyTextView.setText(null);
			mDateTextView.setText(null);
			mViewedTextView.setVisibility(INVISIBLE);
		} else {
			mTitleTextView.setText(item.getJobTitle());
			mCompanyTextView.setText(item.getCompanyName());
			mDateTextView.setText(getResources().getString(R.string.applied_on_date,
					item.getAppliedOnDate()));
			// INVISIBLE rather than GONE keeps the marker's space, so rows line up the same
			// whether or not the application was viewed.
			if (item.isMyApplicationViewed()) {
				mViewedTextView.setVisibility(VISIBLE);
			} else {
				mViewedTextView.setVisibility(INVISIBLE);
			}
		}

		return this;
	}

}
