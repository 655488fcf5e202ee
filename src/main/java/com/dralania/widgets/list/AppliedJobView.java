/*
 * Card for one job application. The constructor inflates the layout, looks up the text views and
 * keeps the date view's layout text as a label, and setItem fills the views from an AppliedJob.
 * Passing null sets the title, date, company and details views to INVISIBLE, which keeps their
 * space in the layout. A non-null item makes those views visible again, so the same card can be
 * rebound either way. Tapping the card opens the application details screen for the bound item.
 */
package com.dralania.widgets.list;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.AppliedJob;
import com.dralania.utils.ScreenManager;

public class AppliedJobView extends FrameLayout {

	private TextView mTitleTextView, mCompanyNameTextView, mAppViewedTextView, mDateTextView, mDetailsButton, tvAppStatus, tvMyRank;
	private TextView mDdateAppliedTextView;
	private CharSequence mDateLabel;
	private RelativeLayout mRlAppliedJob;
	private Context mContext;

	public AppliedJobView(Context context) {
		this(context, null, 0);

		mContext = context;
	}

	public AppliedJobView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		mContext = context;
	}

	public AppliedJobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.view_applied_job, this);

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mCompanyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		// The label is read once, before any setItem call, so each bind appends the date to the
		// original label rather than to the previous date text.
		mDateLabel = mDateTextView.getText();
		tvAppStatus = (TextView) findViewById(R.id.tvAppStatus);
		tvMyRank = (TextView) findViewById(R.id.tvMyRank);
		mDetailsButton = (TextView) findViewById(R.id.detailsButton);
	}

	public AppliedJobView setItem(final AppliedJob item) {
		if(item == null)
		{
			mTitleTextView.setVisibility(View.INVISIBLE);
			mDateTextView.setVisibility(View.INVISIBLE);
			mCompanyNameTextView.setVisibility(View.INVISIBLE);
			mDetailsButton.setVisibility(View.INVISIBLE);
		}
		else {
			mTitleTextView.setVisibility(View.VISIBLE);
			mDateTextView.setVisibility(View.VISIBLE);
			mCompanyNameTextView.setVisibility(View.VISIBLE);
			mDetailsButton.setVisibility(View.VISIBLE);
			// The listener casts mContext to Activity, so this view must be built with an Activity
			// context. Each non-null bind replaces the listener with one that captures the new
			// item.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenManager.goToJobApplicationDetailsScreen((Activity) mContext, item, 2443);
				}
			});

			mTitleTextView.setText(item.getJobTitle());
			// Appends to the date view's original layout text rather than replacing it, e.g. a layout
			// label followed by a space and the applied-on date.
			mDateTextView.setText(mDateLabel + " " + item.getAppliedOnDate());
			mCompanyNameTextView.setText(item.getCompanyName());

			// Shows the rank over the count of other applications; for example, rank 3 with 12
			// others reads "3 / 12".
			tvMyRank.setText(item.getMyCvRank() + " / " + item.getOtherApplicationsCount());

			// Only the viewed case changes the status text and colour. Otherwise tvAppStatus is
			// not touched here.
			if (item.isMyApplicationViewed()) {
				tvAppStatus.setText(getResources().getString(R.string.my_application_viewed));
				tvAppStatus.setTextColor(getResources().getColor(R.color.greenNewTag));
			}
		}

		return this;
	}
}
