/*
 * Handles incoming push messages: onMessage reads the message's string extras, parses the type
 * code (falling back to -1) and passes everything to showNotification. showNotification picks a
 * target activity and its extras by type code, wraps them in a broadcast PendingIntent and posts
 * one notification. Every message is posted under the same id 1234560 and the tap intent always
 * uses request code 1002 with FLAG_UPDATE_CURRENT. A newer message therefore replaces the previous
 * notification and the extras its tap delivers.
 */
package com.dralania;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobApplicationDetailsActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.activites.RecommendedJobsActivity;
import com.dralania.activites.SeeMoreJobActivity;
import com.dralania.messages.ThreadActivity;
import com.dralania.model.AppUser;
import com.dralania.utils.Constants;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GCM messages and turns each into a system notification. Tapping it sends a
 * "com.dralania.ongcmreceived" broadcast carrying the target activity class name and that activity's
 * extras.
 */
public class GCMIntentService extends GCMBaseIntentService implements Constants {

	public GCMIntentService() {
		// Sender ID
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		String message = intent.getStringExtra("message");
		String notificationTypeString = intent.getStringExtra("notificationType");
		String value = intent.getStringExtra("value");
		String alertID = intent.getStringExtra("alertID");
		String jobId = intent.getStringExtra("jobId");
		String senderId = intent.getStringExtra("senderID");
		// Stays -1 when the extra is missing or not numeric, because parseInt throws and the catch
		// swallows it; no switch case below matches -1.
		int notificationType = -1;
		try {
			notificationType = Integer.parseInt(notificationTypeString);
		} catch (Exception e) {

		}

		// A fixed id means notify() overwrites any earlier notification from this service instead
		// of stacking a new one.
		showNotification(context, 1234560, message, notificationType, value, alertID, jobId, senderId, intent);

	}

	public void showNotification(Context context, int notificationId, String notificationText, int notificationType, String value,
			String alertID, String jobId, String senderId, Intent intent) {

		AppUser mUser = UserUtils.getAppUser(context);

		// Only logged-out job alerts are shown without a logged-in user
		if (mUser == null && notificationType != 8) {
			return;
		}

		// Tapping sends this broadcast rather than starting an activity directly; the chosen class
		// name travels as an extra.
		Intent localIntent = new Intent("com.dralania.ongcmreceived");

		localIntent.putExtra("EXTRA_NOTIFICATION_TYPE", notificationType);

		String className = null;

		String GACategory = "Server push notification";
		String GAEventReceivedNotification = "Received server push notification";

		// There is no default branch, so an unlisted type leaves className null but a notification
		// is still posted.
		switch (notificationType) {
		// Types 2 and 3 differ only in the tracking label; both open the home screen with profile
		// tab index 2.
		case 2:

			className = HomeActivity.class.getName();

			localIntent.putExtra("EXTRA_GO_TO_PROFILE_TAB", 2);

			BaytApp.trackUIEvent(this, GACategory, "Notification_Show_CV_Viewed", GAEventReceivedNotification);

			break;
		case 3:

			className = HomeActivity.class.getName();

			localIntent.putExtra("EXTRA_GO_TO_PROFILE_TAB", 2);

			BaytApp.trackUIEvent(this, GACategory, "Notification_Show_Cv_Search_Appeared", GAEventReceivedNotification);

			break;
		case 4:

			className = RecommendedJobsActivity.class.getName();

			BaytApp.trackUIEvent(this, GACategory, "Notification_Show_Recommended_Jobs", GAEventReceivedNotification);

			break;
		case 5:

			className = JobSearchResultActivity.class.getName();

			BaytApp.trackUIEvent(this, GACategory, "Notification_Show_Job_Alerts", GAEventReceivedNotification);

			// The alert id and search type 4 are added together, and only when an alert id
			// arrived.
			if (alertID != null) {
				int alertId = Integer.parseInt(alertID);
				localIntent.putExtra("EXTRA_ALERT_ID", alertId);
				localIntent.putExtra("EXTRA_SEARCH_TYPE", 4);
			}

			break;

		case 9:

			className = JobApplicationDetailsActivity.class.getName();

			localIntent.putExtra("EXTRA_JOB", Integer.parseInt(jobId));

			BaytApp.trackUIEvent(context, GACategory, "Notification_job_application_viewed", GAEventReceivedNotification);

			break;
		case 11:

			BaytApp.trackUIEvent(context, GACategory, "Notification_weekly_jobs_stats", GAEventReceivedNotification);

			String country = intent.getStringExtra("countryIso");

			// For example, countryIso "sa" opens search results for region "sa"; a missing or
			// empty value opens the per-country jobs list instead.
			if (country != null && !TextUtils.isEmpty(country)) {
				className = JobSearchResultActivity.class.getName();
				localIntent.putExtra("BAYT_EXTRA_REGION_ISO", country);
			} else {
				className = SeeMoreJobActivity.class.getName();
				localIntent.putExtra("EXTRA_FETCH_JOBS_PER_COUNTRY", true);
			}

			break;

		case 10:

			BaytApp.trackUIEvent(this, GACategory, "Notification_friend_request_received", GAEventReceivedNotification);

			className = NewUserProfileActivity.class.getName();

			String userId = intent.getStringExtra("userId");

			localIntent.putExtra("BAYT_EXTRA_ID", userId);

			localIntent.putExtra("EXTRA_VIEW_PROFILE", true);

			break;

		case 14:

			className = ThreadActivity.class.getName();
			localIntent.putExtra("EXTRA_SENDER_ID ", senderId);

			break;
		case 8:
			className = JobSearchResultActivity.class.getName();

			BaytApp.trackUIEvent(this, GACategory, "Notification_Show_LoggedOut_Job_alert", GAEventReceivedNotification);

			// Expects a JSON object with "key", "region" and "role_id", e.g.
			// {"key":"java","region":"sa","role_id":"1"}, which gives keyword java, region sa and
			// role 1. getString throws when a name is absent, and no extras are added, because all
			// three reads happen before the first putExtra.
			String criteriaString = intent.getStringExtra("criteria");

			JSONObject criteriaJson;
			try {
				criteriaJson = new JSONObject(criteriaString);

				String key = criteriaJson.getString("key");
				String regionIso = criteriaJson.getString("region");
				String roleId = criteriaJson.getString("role_id");

				localIntent.putExtra("BAYT_EXTRA_KEYWORD", key);
				localIntent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
				localIntent.putExtra("BAYT_EXTRA_JOB_ROLE", roleId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		}

		// May be null here for an unlisted type.
		localIntent.putExtra("EXTRA_CLASS_NAME", className);
		localIntent.putExtra("BAYT_EXTRA_VALUE", value);

		PendingIntent pi = PendingIntent.getBroadcast(context, 1002, localIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = null;

		// On Lollipop and later, a separate small icon is used with the launcher bitmap as the
		// large icon; both branches use BigTextStyle so long text can expand.
		if (Utils.isLollipop()) {

			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

			mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_lollipop).setLargeIcon(icon)
					.setContentTitle("Bayt.com").setContentText(notificationText).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
					.setContentIntent(pi);

		} else {

			mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Bayt.com")
					.setContentText(notificationText).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText)).setContentIntent(pi);

		}

		// Friend requests get two buttons: Accept, and View profile, which reuses the tap intent.
		// The accept intent has the same action, and Intent matching ignores extras, so request
		// code 1003 is what keeps FLAG_UPDATE_CURRENT from overwriting pi's extras.
		if (notificationType == 10) {

			mBuilder.setAutoCancel(true);

			Intent intentAccept = new Intent("com.dralania.ongcmreceived");
			intentAccept.putExtra("EXTRA_CLASS_NAME", className);
			intentAccept.putExtra("EXTRA_ACCEPT", true);
			intentAccept.putExtra("BAYT_EXTRA_VALUE", value);
			intentAccept.putExtra("BAYT_EXTRA_ID", intent.getStringExtra("userId"));

			PendingIntent piAccept = PendingIntent.getBroadcast(context, 1003,
					intentAccept, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.addAction(0, context.getString(R.string.accept), piAccept);
			mBuilder.addAction(0, context.getString(R.string.view_profile), pi);
		}

		Notification notification = mBuilder.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Set on every notification, so a tap dismisses it whatever the type.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(notificationId, notification);
	}

	@Override
	protected void onError(Context context, String error) {

	}

	/**
	 * Posts a sample type 14 notification through the application context. Only senderId matters
	 * for that type; the criteria extra is read only by type 8.
	 */
	public void fakeNotification() {

		Intent intent = new Intent();

		intent.putExtra("criteria", "{\"key\":\"java\",\"region\":\"sa\",\"role_id\":\"1\"}");

		showNotification(BaytApp.getAppContext(), 1234560, "PHP ALERT", 14, null, "29500111",
				"3481965", "2588489", intent);
	}

}
