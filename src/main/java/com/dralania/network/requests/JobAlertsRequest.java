/*
 * Fetches the job alerts list by GET with an expire time, and lets other requests force a refresh
 * through a shared preference flag. clearCache() sets the flag, and the next constructor sees it,
 * sets the expire time to -1 and resets the flag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.JobAlertsRersponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class JobAlertsRequest extends AbstractRequest<JobAlertsRersponse> {

	public static final String CACHE_KEY = "CLEAR_MY_ALERTS_CACHE";

	public JobAlertsRequest(Context context, Object tag) {
		super(context, JobAlertsRersponse.class, tag);
		// 1000 * 60 * 60 * 24 is 86,400,000, the number of milliseconds in one day.
		setExpireTime(1000 * 60 * 60 * 24);
		
		// The flag is consumed here, so only the first JobAlertsRequest built after clearCache()
		// gets -1.
		if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
			setExpireTime(-1);
			PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
		}
		
		setUrl("https://api.jobportal.example".concat("/m/jobs/alerts/"));
	}

	@Override
	public void execute() {
		get();
	}
	
	public static void clearCache() {
		PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
	}
}
