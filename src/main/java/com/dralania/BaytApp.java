/*
 * Sets up process-wide services when the app starts and offers static helpers for language,
 * premium status and analytics. onCreate stores the application in a static field, then sets up
 * fonts, push registration, the AQuery SSL factory, the analytics tracker and the attribution and
 * deep-link SDKs. It also schedules three repeating alarms that all start
 * ClientNotificationService. The static helpers read that stored application, so they work only
 * after onCreate has run. The Google Analytics helpers reach the tracker through any Context's
 * application object and catch and print exceptions instead of throwing.
 */
package com.dralania;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.dralania.utils.Constants;
import com.dralania.utils.PrefManager;
import com.facebook.FacebookSdk;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import java.util.Locale;

import org.apache.http.conn.ssl.SSLSocketFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaytApp extends Application implements Constants {

	private Tracker appTracker ;
	/**
	 * Set once in onCreate and read by the static helpers; it is null before onCreate.
	 */
	private static Application appContext;
	private static int premiumStatus;
	private static FirebaseAnalytics firebaseAnalytics;


	public static Application getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because intiCalligraphy and the preference-based helpers read the
		// application through this field.
		appContext = this;
		intiCalligraphy();
		// Neither check is inside a try, so any exception they raise ends onCreate before the SDKs
		// below are set up.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Registers only when no ID is stored, so later starts after a successful registration
		// skip this call.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}

		// SSL socket factory for AQuery requests
		try {
			SSLSocketFactory localSSLSocketFactory = SSLSocketFactory.getSocketFactory();
			localSSLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			AbstractAjaxCallback.setSSF(localSSLSocketFactory);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		AQUtility.setDebug(true);
		// Builds the tracker at start-up so automatic activity reports are on before the first
		// activity shows.
		getAnalyticsTracker();

		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(this, appToken, environment);
		Adjust.onCreate(config);

		Branch.getAutoInstance(this);

		// Local reminders, counted from the last start: the weekly one, new jobs for you daily
		// and the CV score weekly.
		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The PendingIntents use request codes 0, 1 and 2, so the three alarms stay distinct even
		// though their intents share one component. Re-registering an equal PendingIntent replaces
		// the earlier alarm, which is why every start restarts the countdown. RTC alarms do not
		// wake the device and fire at its next wake.
		alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY,
				PendingIntent.getService(this, 0, new Intent(this, ClientNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
				PendingIntent.getService(this, 1, new Intent(this, ClientNotificationService.class).putExtra("JOBS_FOR_YOU", true), PendingIntent.FLAG_UPDATE_CURRENT));
		alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY,
				PendingIntent.getService(this, 2, new Intent(this, ClientNotificationService.class).putExtra("CV_SCORE", true), PendingIntent.FLAG_UPDATE_CURRENT));
	}

    /**
     * Reads a string through getAppContext, so it needs appContext to be set first, as onCreate
     * does.
     */
    public static void intiCalligraphy() {
	   CalligraphyConfig.Builder builder=new CalligraphyConfig.Builder();
	   builder.setDefaultFontPath(getAppContext().getString(R.string.font_body_regular));
	   builder.setFontAttrId(R.attr.fontPath);
	   CalligraphyConfig.initDefault(builder.build());
	}
	/**
	 * Acts only when a language is stored and differs from the current configuration. For example,
	 * a stored "ar" on an "en" configuration switches this context's resources to Arabic and, on
	 * API 17 and later, to that locale's layout direction.
	 */
	public static void checkLanguage(Context context) { //Force the application to open with chosen language
		PrefManager prefManager = PrefManager.getInstance(context);
		String selectedLanguage = prefManager.getString("BAYT_KEY_APP_LANGUAGE");
		if (!TextUtils.isEmpty(selectedLanguage)) {
			String deviceLang = context.getResources().getConfiguration().locale.getLanguage();
			if (!selectedLanguage.equalsIgnoreCase(deviceLang)) {
				Resources resources = context.getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				Configuration conf = resources.getConfiguration();
				String configLang = conf.locale.getLanguage().toLowerCase(Locale.US);
				if (!configLang.equalsIgnoreCase(selectedLanguage)) {
					conf.locale = new Locale(selectedLanguage); //sets the app locale
					if (Build.VERSION.SDK_INT >= 17) { //layout direction is only available from sdk 17
						conf.setLayoutDirection(conf.locale);
					}
					// Changes only the Resources of the given context, so each context that should
					// show the chosen language must pass through this method.
					resources.updateConfiguration(conf, dm);
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees AQuery's in-memory bitmap cache, which can be rebuilt from later downloads.
		BitmapAjaxCallback.clearCache();

	}

	/**
	 * Reads the stored value under "premiumStatus", or 0 if none was saved, so the status survives
	 * restarts.
	 */
	public static int getPremiumStatus() {
		return PrefManager.getInstance(appContext).getInteger("premiumStatus", 0);
	}

	public static void setPremiumStatus(int premiumStatus) {
		 PrefManager.getInstance(appContext).putInteger("premiumStatus", premiumStatus);
	}

	/**
	 * Creates the tracker lazily on first call, with verbose logging and automatic activity
	 * reports, from the R.xml.app_tracker configuration, and reuses it afterwards.
	 */
	public Tracker getAnalyticsTracker() {
		if (appTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			analytics.enableAutoActivityReports(this);
			appTracker = analytics.newTracker(R.xml.app_tracker);
		}
		return appTracker;

	}

	/**
	 * Returns null when the context's application is not a BaytApp, so callers must handle a
	 * missing tracker.
	 */
	public static Tracker getTracker(Context context){
		Context appCtx = context.getApplicationContext();
		if (appCtx instanceof BaytApp) {
			return ((BaytApp) appCtx).getAnalyticsTracker();
		}
		return null;

	}

	/**
	 * Sends a screen view titled with the fragment's simple class name. An exception, such as a
	 * null tracker, is printed, not thrown.
	 */
	public static void trackFragmentView(Fragment fr) {
		if (fr != null) {
			try {
				Activity act = fr.getActivity();
				Tracker appTracker = BaytApp.getTracker(act);
				appTracker.setTitle(fr.getClass().getSimpleName());
				appTracker.send(new HitBuilders.AppViewBuilder().build());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same as the fragment variant, but the caller supplies the screen title; null arguments send
	 * nothing.
	 */
	public static void trackFragmentView(Context context,String fragmentName) {
		if (context != null && fragmentName!=null) {
			try {
				Tracker appTracker = BaytApp.getTracker(context);
				appTracker.setTitle(fragmentName);
				appTracker.send(new HitBuilders.AppViewBuilder().build());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Sends an event in the fixed "UI_Action" category, with the given string as the action.
	 */
	public static void trackUIEvent(Context context,String string) {
		try {
			Tracker appTracker = BaytApp.getTracker(context);
			appTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UI_Action")
                    .setAction(string)
                    .build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void trackAdjust(String string) {
		AdjustEvent event = new AdjustEvent(string);
		Adjust.trackEvent(event);
	}


	public static void trackBranch(String event){
		Branch.getInstance(getAppContext()).userCompletedAction(event);

	}

	/**
	 * Sends an event in the fixed "E_Commerce" category, with the given string as the action.
	 */
	public static void trackPromoteEvent(Context context,String string) {
		try {
			Tracker appTracker = BaytApp.getTracker(context);
			appTracker.send(new HitBuilders.EventBuilder()
					.setCategory("E_Commerce")
					.setAction(string)
					.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Lets the caller choose category, action and label, as the notification service does for its
	 * reminder events.
	 */
	public static void trackUIEvent(Context context,String gaCategory,String action, String label ) {
		try {
			Tracker appTracker = BaytApp.getTracker(context);
			appTracker.send(new HitBuilders.EventBuilder()
					.setCategory(gaCategory)
					.setAction(action)
					.setLabel(label)
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetches the Firebase instance on first use and logs the event with no parameters.
	 */
	public static void logFirebaseEvent(String eventLable) {
		if (firebaseAnalytics  == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(getAppContext());
		}
		firebaseAnalytics.logEvent(eventLable, null);
	}

}
