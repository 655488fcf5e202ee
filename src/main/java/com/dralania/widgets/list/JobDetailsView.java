/*
 * Fills a job-details row from a Job: title, company, region, a relative posted date, bookmark
 * icon and company logo, then flags that show or hide parts. The constructors only inflate the
 * layout and look up its views; setItem does all the display work.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralania.R;
import com.dralania.model.Job;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;

public class JobDetailsView extends RelativeLayout  {

	private String bookmarkAction = "save";
	private Job job;
	private TextView mJobTitleView;
	private TextView mCompanyNameView;
	private TextView mLocationView;
	private TextView mDateView;
	private OnClickListener starClickListner;
	private BaseAdapter baseAdapter;
	private ImageView ivAddRemoveBookmark;
	private ImageView ivComapnyLogo;
	private final TextView tvNewTag;
	private final TextView tvExternalJob;
	private AQuery aQuery;

	/**
	 * The two shorter constructors delegate here, so every instance inflates view_details_job and
	 * creates its own AQuery for logo loading.
	 */
	public JobDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_details_job, this);
		mJobTitleView = (TextView) findViewById(R.id.titleTextView);
		mCompanyNameView = (TextView) findViewById(R.id.companyNameTextView);
		mLocationView = (TextView) findViewById(R.id.locationTextView);
		mDateView = (TextView) findViewById(R.id.dateTextView);
		ivAddRemoveBookmark = (ImageView) findViewById(R.id.ivAddRemoveBookmark);	
		ivComapnyLogo = (ImageView) findViewById(R.id.ivComapnyLogo);

		tvNewTag = (TextView) findViewById(R.id.tvNewTag);
		tvExternalJob = (TextView) findViewById(R.id.tvExternalJob);

		aQuery = new AQuery(context);
	}

	public JobDetailsView(Context context) {
		this(context, null, 0);
	}

	public JobDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public JobDetailsView setItem(Job job) {
		this.job = job;
		mJobTitleView.setText(job.getJobTitle());
		mCompanyNameView.setText(job.getCompanyName());		
		mLocationView.setText(job.getRegion());
		// The helper receives the posted date together with a year/month/day hour:minute:second
		// pattern.
		mDateView.setText(Utils.getRelativeDateDetails(job.getPostedOn(),new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
		if (job.isBookmarked()) {
			ivAddRemoveBookmark
			.setImageResource(R.drawable.fav_blue);
		}
		
		// AQuery loads the logo with memory and file caching, no target width, and ic_company as
		// the fallback image.
		aQuery.id(ivComapnyLogo).image(job.getCompanyLogo(), true, true, 0,
				R.drawable.ic_company);

		// An empty or null region hides the location line instead of leaving a gap.
		if(TextUtils.isEmpty(job.getRegion())){
			mLocationView.setVisibility(View.GONE);
		}

		if(job.isViewed()){
			// Viewed jobs get a light grey background.
			this.setBackgroundColor(Color.parseColor("#F8F8F8"));
		}
		
		// New jobs show the New tag in place of the date.
		if (job.isNew()) {
			tvNewTag.setVisibility(View.VISIBLE);
			mDateView.setVisibility(View.GONE);
		} 

		if (job.isExternal()) {
			tvExternalJob.setVisibility(View.VISIBLE);
		}
		return this;
	}
}
