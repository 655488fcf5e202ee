/*
 * Posts the id of an alert to delete and flags JobAlertsRequest's cache at construction, before
 * the post runs, so the flag is set even if the delete fails.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class JobAlertDeleteRequest extends AbstractRequest<String> {

	public JobAlertDeleteRequest(Context context, Object tag, String alert_id) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/jobs/alerts/delete/"));
		addParameter("alert_id", alert_id);

		JobAlertsRequest.clearCache();
	}

	@Override
	public void execute() {
		post();
	}
}
