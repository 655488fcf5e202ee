/*
 * Builds one of three local notifications each time the alarms scheduled in BaytApp start this
 * service, chosen by the boolean extras on the start intent. The jobs-for-you and CV-score paths
 * wait on asynchronous requests and call stopSelf from their callbacks. The weekly reminder is
 * built synchronously. Every branch, including those that decide not to notify, ends in stopSelf.
 * Notification text is reloaded under the language saved in preferences, so it follows the in-app
 * language, not the device locale. Each kind posts under its own fixed ID, replacing only its own
 * earlier notification, and sends an analytics event with the shared category and label.
 */
package com.dralania;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.SignUpActivity;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.model.AppUser;
import com.dralania.model.Job;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.utils.Constants;
import com.dralania.utils.PrefManager;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;

import java.util.Locale;

public class ClientNotificationService extends Service implements Constants {
	/**
	 * Category and label shared by the analytics events of all three notification kinds; only the
	 * action differs.
	 */
	String GACategory="Local push notification";
	String GALabel="Received local push notification";
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// JOBS_FOR_YOU is checked first, so it wins if both extras are set. A null intent or one
		// with neither extra shows the weekly reminder.
		if (intent != null && intent.getBooleanExtra("JOBS_FOR_YOU", false)) {
			showJobsForYouNotification(this);
		}else if(intent != null && intent.getBooleanExtra("CV_SCORE", false)){
			showCvScoreNotification(this);
		} else {
			showNotification(this);
		}
		// If the process is killed before stopSelf, the service is not recreated; the next alarm
		// starts it again.
		return Service.START_NOT_STICKY;
	}

	private void showCvScoreNotification(final Context context) {
		final AppUser appUser = UserUtils.getAppUser(context);
		// Without a signed-in user no request is made and the service stops at once.
		if (appUser != null) {
			new MissingCVSectionsRequest(this, null) {
				@Override
				public void onCallBack(String url, MissingCVSectionsResponse response, AjaxStatus status) {
					if (response != null && response.hasMissingSections()) {
						// The completeness score is fetched only when the first request reports
						// missing CV sections.
						new PrimaryCVRequest(context, null, null) {
							@Override
							public void onCallBack(String url, PrimaryCVResponse response, AjaxStatus status) {
								// Any other status posts nothing but still reaches stopSelf below.
								if (status.getCode() == 200) {
									// Notifies only below 70; a score of "55" becomes "55%" inside
									// the complete_your_cv text.
									if (response != null && Utils.parse(response.getCompleteness_score(), 0) < 70) {
										String notificationText = getResources().getString(R.string.complete_your_cv, response.getCompleteness_score() + "%");
										PrefManager pref = PrefManager.getInstance(context);
										String appLanage = pref.getString("BAYT_KEY_APP_LANGUAGE");
										if(!TextUtils.isEmpty(appLanage)){
											Configuration config = new Configuration();
											config.locale = new Locale(appLanage);
											// Builds a separate Resources from the app's assets
											// with only the saved locale set, so the string is
											// looked up in that language; the metrics argument is
											// null because only a string is read.
											Resources rsrcDflt = new Resources(getAssets(), null, config);
											notificationText = rsrcDflt.getString(R.string.complete_your_cv, response.getCompleteness_score()+"%");
										}
										Intent resultIntent = new Intent(context, MissingCVFieldsActivity.class);
										resultIntent.putExtra("EXTRA_FROM_LOCAL_NOTIFICATION_CV_SCORE", true);
										resultIntent.putExtra("BAYT_EXTRA_REFERRER", "Complete_missing_CV_sections_from_local_notification");
										// Request code 3 keeps this PendingIntent apart from those
										// built by the other notification kinds.
										PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 3, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
										NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
												.setAutoCancel(true)
												.setContentTitle(getResources().getString(R.string.app_name))
												.setContentIntent(resultPendingIntent)
												.setSmallIcon(R.drawable.ic_launcher_lollipop)
												.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_lollipop))
												.setContentText(notificationText);
										NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
										bigTextStyle.bigText(notificationText);
										bigTextStyle.setBigContentTitle(getResources().getString(R.string.app_name));
										mBuilder.setStyle(bigTextStyle);
										NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
										// Fixed ID for the CV-score notification, so a newer one
										// replaces the previous one instead of stacking.
										mNotifyMgr.notify(1234592, mBuilder.build());	
										BaytApp.trackUIEvent(context,GACategory,"CV_completeness_score_push_notification",GALabel);
									}
								}
								// Runs whether or not a notification was posted, so the service
								// ends after every response.
								stopSelf();
							}
						}.execute();
					} else {
						stopSelf();
					}
				}
			}.execute();
		} else {
			stopSelf();
		}
	}
	private void showJobsForYouNotification(final Context context) {
		final JobsForYou jobsForYou = new JobsForYou();
		jobsForYou.setListener(new JobsForYou.SearchListener() {

			@Override
			public void onSuccess(JobSearchResult result) {
				int newJobsCount = 0;
				int newestJobIndex = 0;
				// With an empty job list nothing is saved or posted, and the service just stops.
				Job[] jobs = result.getJobs();
				if (jobs.length > 0) {
					int lastSearchId = jobsForYou.getModel().lastSearchId;
					int largestJobId = jobs[0].getJobID();
					// newJobsCount counts the jobs newer than the last search; the newest is the
					// one with the largest ID. For example, IDs 5, 9, 7, 12 after a last search of 6
					// give a count of 3, a largest ID of 12 and an index of 3.
					for (int i=0;i<jobs.length; i++) {
						if (jobs[i].getJobID() > lastSearchId)
							newJobsCount++;
						if (jobs[i].getJobID() > largestJobId) {
							largestJobId = jobs[i].getJobID();
							newestJobIndex = i; 
						}
					}
					// Posts only when the newest job is newer than the saved mark. Saving the mark
					// before posting means the next run counts only jobs that arrive later. For
					// example, all IDs at or below 6 with a mark of 6 post nothing.
					if (largestJobId > lastSearchId) {
						jobsForYou.getModel().lastSearchId = largestJobId;
						jobsForYou.getModel().save();
						
						
						Job newestJob = jobs[newestJobIndex];
						// The newest job is named by title and the rest are counted. A count of 3
						// shows the title plus 2 others. Because the newest job is itself above
						// the mark, the count is at least 1 here, so the number is never negative.
						String notificationText = getResources().getString(R.string.jobs_for_you_notification, newestJob.getJobTitle(), newJobsCount - 1);
						PrefManager pref = PrefManager.getInstance(context);
						String appLanage = pref.getString("BAYT_KEY_APP_LANGUAGE");
						if(!TextUtils.isEmpty(appLanage)){
							Configuration config = new Configuration();
							config.locale = new Locale(appLanage);
							Resources rsrcDflt = new Resources(getAssets(), null, config);
							notificationText = rsrcDflt.getString(R.string.jobs_for_you_notification, newestJob.getJobTitle(), newJobsCount - 1);
						}
						Intent resultIntent = SearchUtils.jobsForYouIntent(context);
						resultIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
						// Request code 1 separates this PendingIntent from the weekly reminder (0)
						// and the CV-score one (3).
						PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
						.setAutoCancel(true)
						.setContentTitle(getResources().getString(R.string.app_name))
						.setContentIntent(resultPendingIntent)
						.setSmallIcon(R.drawable.ic_launcher_lollipop)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_lollipop))
						.setContentText(notificationText);						
						NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
						bigTextStyle.bigText(notificationText);
						bigTextStyle.setBigContentTitle(getResources().getString(R.string.app_name));
						mBuilder.setStyle(bigTextStyle);
						NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						mNotifyMgr.notify(1234591, mBuilder.build());
						BaytApp.trackUIEvent(context,GACategory,"jobs_for_you_notifications",GALabel);
					}
				}
				// Reached after an empty list or a run with nothing new, as well as after posting.
				stopSelf();
			}

			@Override
			public void onNoResult() {
				stopSelf();
			}

			@Override
			public void onFailed() {
				stopSelf();
			}
		});

		// search only when the saved jobs-for-you model is valid
		if (jobsForYou.getModelStatus() == 2) {
			jobsForYou.search(context);
		} else {
			stopSelf();
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds and posts the weekly reminder synchronously, opening the home screen when tapped.
	 */
	public void showNotification(final Context context) {
		String notificationText = getResources().getString(R.string.client_push_notification);
		PrefManager pref = PrefManager.getInstance(this);
		String appLanage = pref.getString("BAYT_KEY_APP_LANGUAGE");
		if(!TextUtils.isEmpty(appLanage)){
			Configuration config = new Configuration();
			config.locale = new Locale(appLanage);
			Resources rsrcDflt = new Resources(getAssets(), null, config);
			notificationText = rsrcDflt.getString(R.string.client_push_notification);
		}
		Intent resultIntent = new Intent(this, HomeActivity.class);
		resultIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
		.setAutoCancel(true)
		.setContentTitle(getResources().getString(R.string.app_name))
		.setContentIntent(resultPendingIntent)
		.setSmallIcon(R.drawable.ic_launcher_lollipop)
		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_lollipop))
		.setContentText(notificationText);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(notificationText);
		bigTextStyle.setBigContentTitle(getResources().getString(R.string.app_name));
		mBuilder.setStyle(bigTextStyle);
		// Sign-in and sign-up actions are added only when no user is signed in; signed-in users
		// get the plain reminder.
		AppUser appUser = UserUtils.getAppUser(this);
		if (appUser == null) {
			Intent signUpIntent = new Intent(this, SignUpActivity.class);
			signUpIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
			// All three PendingIntents here use request code 0, but they target different
			// activities, so none replaces another.
			PendingIntent signUpPendingIntent = PendingIntent.getActivity(this, 0, signUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Intent signInIntent = new Intent(this, SignInActivity.class);
			signInIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
			PendingIntent signInPendingIntent = PendingIntent.getActivity(this, 0, signInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// An empty language or "us" puts sign in first; any other saved language puts sign up
			// first.
			if (appLanage == null || appLanage.isEmpty()
					|| appLanage.equalsIgnoreCase("us")) {
				mBuilder.addAction(R.drawable.ic_action_account_box, getString(R.string.sign_in), signInPendingIntent);
				mBuilder.addAction(R.drawable.ic_action_account_box, getString(R.string.sign_up), signUpPendingIntent);
			} else {
				mBuilder.addAction(R.drawable.ic_action_account_box, getString(R.string.sign_up), signUpPendingIntent);
				mBuilder.addAction(R.drawable.ic_action_account_box,getString(R.string.sign_in), signInPendingIntent);
			}
		}
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(1234590, mBuilder.build());
		// The cast assumes the application is a BaytApp, as it is when BaytApp is the declared
		// application class.
		BaytApp app = (BaytApp) getApplication();
		app.getAnalyticsTracker();
		BaytApp.trackUIEvent(context,GACategory,"Weekly_push_notification_reminder",GALabel);
		// Stops at once, since nothing in this path waits on a callback.
		stopSelf();
	}
}
