/*
 * Shows one job search result as a list row and lets a signed-in user bookmark it from the star.
 * setItem fills the row and keeps the Job for later clicks. A star tap goes to an outside listener
 * if one is set, otherwise it sends a save or delete favorite request whose result toggles the
 * job's flag, records an analytics event and refreshes the adapter given at construction.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.Job;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

public class JobResultView extends FrameLayout implements View.OnClickListener {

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
	private AQuery aQuery;

	/**
	 * Callback shape carrying both the tapped job and its row.
	 */
	public static interface UIClickListeners {
		public void onStarClicked(Job job, JobResultView view);
	}

	public Job getJob() {
		return job;
	}

	public JobResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_result_job, this);
		mJobTitleView = (TextView) findViewById(R.id.titleTextView);
		mCompanyNameView = (TextView) findViewById(R.id.companyNameTextView);
		mLocationView = (TextView) findViewById(R.id.locationTextView);
		mDateView = (TextView) findViewById(R.id.dateTextView);
		ivAddRemoveBookmark = (ImageView) findViewById(R.id.ivAddRemoveBookmark);	
		ivComapnyLogo = (ImageView) findViewById(R.id.ivComapnyLogo);

		// Without a signed-in user the star is hidden and gets no listener, so no bookmark request
		// can start from it.
		if (UserUtils.getAppUser(context) != null) {
			ivAddRemoveBookmark.setVisibility(View.VISIBLE);
			ivAddRemoveBookmark.setOnClickListener(this);
		} else {
			ivAddRemoveBookmark.setVisibility(View.GONE);
		}

		aQuery = new AQuery(context);
	}

	public JobResultView(Context context) {
		this(context, null, 0);
	}

	public JobResultView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The adapter is kept only so a completed bookmark change can call notifyDataSetChanged.
	 */
	public JobResultView(Context context, BaseAdapter baseAdapter) {
		this(context, null, 0);
		this.baseAdapter = baseAdapter;
	}

	public JobResultView setItem(Job job) {
		this.job = job;
		mJobTitleView.setText(job.getJobTitle());
		mCompanyNameView.setText(job.getCompanyName());		
		mLocationView.setText(job.getRegion());
		mDateView.setText(Utils.getRelativeDate(job.getPostedOn()));
		if (job.isBookmarked()) {
			ivAddRemoveBookmark
			.setImageResource(R.drawable.fav_blue);
		}
		
		aQuery.id(ivComapnyLogo).image(job.getCompanyLogo(), true, true, 0,
				R.drawable.ic_company);

		if(TextUtils.isEmpty(job.getRegion())){
			mLocationView.setVisibility(View.GONE);
		}

		if(job.isViewed()){
			markAsViewed();
		}

		// The date line ends as Today in the brand blue or the day name, replacing the relative
		// date set above.
		if (job.isToday()) {
			mDateView.setTextColor(getResources().getColor(R.color.bayt_blue));
			mDateView.setText(getContext().getString(R.string.today));
		} else {
			mDateView.setText(job.getDayName());
		}
		return this;
	}

	/**
	 * Reads job, so setItem must come first; a today date keeps its blue, others turn grey, and
	 * the row drops to 40% opacity.
	 */
	public void markAsViewed(){
		if(!job.isToday())
			mDateView.setTextColor(getResources().getColor(R.color.bayt_font_gray));
		ViewHelper.setAlpha(this, 0.4f);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivAddRemoveBookmark:
			// A listener set from outside replaces the built-in request entirely.
			if (starClickListner != null) {
				starClickListner.onClick(view);
			}else{
				// A bookmarked job sends delete with Remove_favorite_job, otherwise save with
				// Add_favorite_job.
				String bookmarkAction = "save";
				String gaEvent = "Add_favorite_job";
				if(job.isBookmarked()){
					bookmarkAction = "delete";
					gaEvent = "Remove_favorite_job";
				}
				// The anonymous request class can only capture a final local.
				final String finalGaEvent = gaEvent;
				new AddDeleteFavoriteRequest(getContext(),bookmarkAction,job.getJobID()){
					@Override
					public void onCallBack(String url, String result,
							AjaxStatus status) {
						super.onCallBack(url, result, status);
						// Any non-null result counts as success; the flag flips only then, so a
						// failed call leaves the job unchanged.
						if (result!=null) {
							BaytApp.trackUIEvent(getContext(), finalGaEvent);
							job.toggleBookmark();
							// Without an adapter nothing is redrawn after the change.
							if (baseAdapter != null) {
								baseAdapter.notifyDataSetChanged();
							}
						}						
					}
				}.execute();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the view for chaining; passing null brings back the built-in request.
	 */
	public JobResultView setOnStarClickListener(OnClickListener listener) {
		this.starClickListner = listener;
		return this;
	}
}
