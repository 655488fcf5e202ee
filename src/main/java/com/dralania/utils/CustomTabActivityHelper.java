package com.dralania.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Binds to the browser's Custom Tabs service while a screen is shown (so it can warm up) and opens
 * URLs in a Custom Tab. Without a Custom Tabs browser the URL opens in any browser.
 */
public class CustomTabActivityHelper {

	private CustomTabsServiceConnection mConnection;

	/**
	 * Opens the URL in a Custom Tab, showing the page title in the toolbar when showTitle is true.
	 */
	public static void openCustomTab(Activity activity, Uri uri, boolean showTitle) {
		CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(showTitle).build();
		customTabsIntent.launchUrl(activity, uri);
	}

	public void bindCustomTabsService(Activity activity) {
		if (mConnection != null)
			return;
		String packageName = CustomTabsClient.getPackageName(activity, null);
		if (packageName == null)
			return;
		mConnection = new CustomTabsServiceConnection() {
			@Override
			public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
				client.warmup(0L);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		if (!CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection))
			mConnection = null;
	}

	public void unbindCustomTabsService(Activity activity) {
		if (mConnection == null)
			return;
		activity.unbindService(mConnection);
		mConnection = null;
	}
}
