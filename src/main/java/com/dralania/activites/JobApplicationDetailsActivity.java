/*
 * Shows one job application that the user has already made: title, company, region, animated CV
 * rank, promotion state, view status, CV relevance and applied date. The job comes from the
 * launching intent, either as a full AppliedJob or as a job id that is looked up through a request
 * for all applied jobs. initViews needs job and hideRemoveApp to be set first. Clicks on the
 * title, company, region, promote, compare and remove views all go through one listener. That
 * listener starts navigation, searches or the promote and unapply requests, whose callbacks update
 * the promote button or close the screen with RESULT_OK.
 */
package com.dralania.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.compare.CompareActivity;
import com.dralania.model.AppliedJob;
import com.dralania.model.response.AppliedJobsDetailsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AppliedJobsDetailsRequest;
import com.dralania.network.requests.PromoteJobApplicationRequest;
import com.dralania.network.requests.UnapplyJobRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;
import com.dralania.widgets.LoadingHelperView;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * A screen to show job application details
 *
 */
public class JobApplicationDetailsActivity extends BaseActivity {

	/**
	 * Set either straight from the EXTRA_JOB extra or from the matching entry of the applied jobs
	 * response; every view and request below reads it.
	 */
	private AppliedJob job;
	
	private TextView mBaseRank;
	private TextSwitcher mUserRank;
	private TextView promotebtn;
	/**
	 * When true, initViews hides the remove application view so the user cannot unapply from this
	 * screen.
	 */
	private boolean hideRemoveApp = false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_application_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
		readExtras();

	}

	/**
	 * Covers the content while the job is being fetched by id and offers a retry if that request
	 * fails.
	 */
	private LoadingHelperView mLoadingHelperView;
	private void readExtras() {
		// read before initViews, which depends on it
		hideRemoveApp = getIntent().getExtras().getBoolean("EXTRA_HIDE_REMOVE_APP", false);
		// EXTRA_JOB holds either a parcelled AppliedJob, which can be shown at once, or an int job
		// id that has to be fetched first.
		if(getIntent().getExtras().get("EXTRA_JOB") instanceof AppliedJob){
			job = (AppliedJob) getIntent().getExtras().get("EXTRA_JOB");
			initViews();
		}else{
			getJobApplications(getIntent().getExtras().getInt("EXTRA_JOB"));	
		}
	}

	private void initViews() {
		TextView title = (TextView) findViewById2(R.id.titleTextView);
		title.setText(job.getJobTitle());
		title.setOnClickListener(generalClickListener);
		TextView company = (TextView) findViewById2(R.id.companyNameTextView);
		company.setOnClickListener(generalClickListener);
		company.setText(job.getCompanyName());
		TextView location = (TextView) findViewById2(R.id.locationTextView);
		location.setOnClickListener(generalClickListener);
		location.setText(job.getRegion());

		mBaseRank = (TextView) findViewById2(R.id.baseRank);
		// The count is a string here and is parsed to an int further down, so it must hold digits
		// only or parseInt throws.
		mBaseRank.setText(job.getOtherApplicationsCount());

		
		
		mUserRank = (TextSwitcher) findViewById2(R.id.useRank);
		mUserRank.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView myText = new TextView(JobApplicationDetailsActivity.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(27);
                CalligraphyUtils.applyFontToTextView(JobApplicationDetailsActivity.this, myText, getString(R.string.font_title_light));
                myText.setTextColor(getResources().getColor(R.color.bayt_font_black));
                return myText;
            }
        });
		// These two numbers drive the rank countdown animation, which counts down from the
		// application count to the user's CV rank.
		int appCount = Integer.parseInt(job.getOtherApplicationsCount());
		int cvRank = Integer.parseInt(job.getMyCvRank());
		
		
		countDownTimer(appCount, cvRank);

		promotebtn = (TextView)findViewById2(R.id.promoteButton);
		// Status "0" hides the button and "1" makes it clickable. "2" shows the promoted look
		// without a listener, and any other value leaves the button as laid out but without a
		// listener.
		switch (job.getHighlightStatus()) {
		case "0":
			promotebtn.setVisibility(View.GONE);
			break;
		case "1":
			promotebtn.setOnClickListener(generalClickListener);
			break;
		case "2":
			promotebtn.setText(getString(R.string.promoted));
			promotebtn.setTextSize(18);
			promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
			break;
		default:
			break;
		}
		TextView jobPostStatus = (TextView) findViewById2(R.id.jobPostStatusTextView);
		jobPostStatus.setText(job.getJobStatus());

		TextView appNotYet = (TextView) findViewById2(R.id.appNotYetTextView);
		if(job.isMyApplicationViewed()) {
			appNotYet.setText(getResources().getString(R.string.my_application_viewed));
			appNotYet.setTextColor(getResources().getColor(R.color.greenNewTag));
		}else
			appNotYet.setText(R.string.my_application_not_yet);

		RatingBar cvRelevance = (RatingBar) findViewById2(R.id.cvRelevanceRatingBar);
		try {
			// A relevance value that cannot be parsed leaves the rating bar at its layout default.
			float rating = Float.parseFloat(job.getCvRelevance());
			cvRelevance.setRating(rating);
		} catch (Exception e) {}

		TextView viewedApps = (TextView) findViewById2(R.id.viewedAppTextView);
		viewedApps.setText(job.getViewedApplications());


		findViewById(R.id.tvCompare).setOnClickListener(generalClickListener);
		TextView dateApplied = (TextView) findViewById2(R.id.dateTextView);
		dateApplied.setText(job.getAppliedOnDate());

		TextView unApply = (TextView) findViewById2(R.id.unApplyTextView);
		unApply.setOnClickListener(generalClickListener);
		
		if(hideRemoveApp){
			unApply.setVisibility(View.GONE);
			
		}
	}


	private void countDownTimer(final int appCount, final int cvRank) {
		
		// The one second budget is split across the steps. For example, appCount 10 and cvRank 3
		// give frame = 1000 / 8 = 125 ms, so each fade takes 125 ms. The loop then shows 9 down to
		// 3 (7 values), about 875 ms in total.
		final int  frame = 1000 / (appCount - cvRank + 1);
		Animation inAnimation = AnimationUtils. loadAnimation( this,  android.R.anim . fade_in ) ; 
		inAnimation.setDuration(frame);
		Animation outAnimation = AnimationUtils. loadAnimation( this,  android.R.anim . fade_out ) ; 
		outAnimation.setDuration(frame);
		
		mUserRank.setInAnimation(inAnimation);
		mUserRank.setOutAnimation(outAnimation);
		
		
		
		// Sleeping runs on a background thread so the UI thread is not blocked, and each text
		// change is posted back with runOnUiThread because views may only be touched there.
		new Thread(new Runnable() {
		    public void run() {
		    	// Starts one below appCount and ends at cvRank inclusive. If cvRank equals
		    	// appCount only cvRank is shown.
		    	for (int i = Math.max(appCount - 1, cvRank); i >= cvRank; i--) {
		    		final int finalInt = i;
		    		runOnUiThread(new Runnable() {
		    		    public void run() {
		    		    	mUserRank.setText(String.valueOf(finalInt));
		    		    }
		    		});
		    		 // sleep to slow down the countdown process
					try {
						Thread.sleep(frame);
					} catch (InterruptedException exception) {
					}
				}
		    }
		}).start();
		
	}


	/**
	 * A 200 response switches the button to its disabled promoted state. A 400 either opens the
	 * billing screen or shows the server message, and any other code shows a connection error.
	 */
	protected void sendPromotionRequest() {
		Dialog d = DialogsManager.showProgressDialog(this);
		new PromoteJobApplicationRequest(this, d, job.getJobID()) {

			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				int code = status.getCode();

				if (code == 200) {
					try {
						// The object is built only to check that the body is JSON. A body that
						// does not parse skips the success dialog and button change.
						new JSONObject(result);
						DialogsManager.showDialog(getActivity(), getString(R.string.done), getString(R.string.promoted_successfully));
						promotebtn.setText(getString(R.string.promoted));
						promotebtn.setTextSize(18);
						promotebtn.setEnabled(false);
						promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
						BaytApp.trackPromoteEvent(getActivity(), "Consumption_promote_credit_from_Me");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (code == 400) {
					try {
						// On 400 the error body carries an action and a message. An action of
						// buy_package (any case) opens billing with request code 2001, and
						// onActivityResult handles its result.
						JSONObject obj = new JSONObject(status.getError());
						if (obj.getString("action").equalsIgnoreCase("buy_package"))
							ScreenManager.goToBillingPackageCreatorScreen(JobApplicationDetailsActivity.this, job.getJobID(), 2001);
						else {
							DialogsManager.showDialog(getActivity(), getString(R.string.error),
									obj.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogsManager.showDialog(getActivity(), R.string.error, R.string.error_connection);
				}
			}

		}.execute();

	}

	protected void unapplyFromJob() {
		Dialog d = DialogsManager.showProgressDialog(this);
		new UnapplyJobRequest(this, d, job.getJobID()) {

			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				int resCode = status.getCode();

				// On success, RESULT_OK is returned with the launching intent so the caller can
				// tell that this application was removed.
				if(resCode == HttpURLConnection.HTTP_OK) {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}else if(resCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
					DialogsManager.showDialog(getActivity(), getString(R.string.error), status.getError());
				}else {
					DialogsManager.showDialog(getActivity(), R.string.error, R.string.error_connection);
				}
			}

		}.execute();

	}


	private View.OnClickListener generalClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.titleTextView:
				ScreenManager.goToJobDetailsScreen(JobApplicationDetailsActivity.this, job.getJobID());
				break;
			case R.id.companyNameTextView:
				doSearchByCompany();
				break;
			case R.id.locationTextView:
				doSearchByRegion();
				break;
			case R.id.promoteButton:
				sendPromotionRequest();
				break;
			case R.id.tvCompare:
				CompareActivity.open(getActivity(), job.getJobID());
				break;
			case R.id.unApplyTextView:
				unapplyFromJob();
				break;

			}			
		}
	};

	protected void doSearchByCompany() {
		String company = job.getCompanyName();
		// Company names that start with "confidential" (checked in lower case) are not searchable,
		// so taps on them do nothing. A null name is still passed to the search.
		if (company == null || !company.toLowerCase(Locale.US).startsWith("confidential"))
			SearchUtils.searchByCompany(this, company);
	}
	
	protected void doSearchByRegion() {
		// If the region text maps to an ISO code, a region search is run; otherwise the raw region
		// text is used as a keyword.
		String regionIso = RegionUtils.findIso(job.getRegion());
		if (regionIso != null)
			SearchUtils.searchByRegion(this, null, regionIso);
		else
			SearchUtils.searchByKeyword(this, job.getRegion());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// 2001 is the request code used when opening billing from sendPromotionRequest. A
			// promotion status of 1 applies the same promoted button state as a successful promote
			// request.
			if (requestCode == 2001) {
				if (data.getIntExtra("EXTRA_PROMOTION_STATUS", 0) == 1) {
					promotebtn.setText(getString(R.string.promoted));
					promotebtn.setTextSize(18);
					promotebtn.setEnabled(false);
					promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	private void getJobApplications(final int jobId) {
		
		// No progress dialog is passed because the loading helper view covers the screen during
		// this request.
		new AppliedJobsDetailsRequest(this, null) {
			
			@Override
			public void onPreExecute() {
				mLoadingHelperView.showLoading();
			}
			

			@Override
			public void onCallBack(String url, AppliedJobsDetailsResponse result, AjaxStatus status) {
				int resCode = status.getCode();
				if(resCode == HttpURLConnection.HTTP_OK && result != null) {
					
					int appLength = result.getJobsApplied().length;
					
					// The response lists every applied job, so the one whose id matches the extra
					// is picked, and the views are built only once it is found.
					for (int i = 0; i < appLength; i++) {
						if(jobId == result.getJobsApplied()[i].getJobID()){
							job =result.getJobsApplied()[i]; 
							mLoadingHelperView.hide();
							initViews();
							break;
						}
					}
				}else if(resCode >= HttpURLConnection.HTTP_BAD_REQUEST)
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
				else
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				
			}
		}.execute();
	}

}
