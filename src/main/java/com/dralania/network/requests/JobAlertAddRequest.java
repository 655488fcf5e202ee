/*
 * Posts a new job alert and, at construction, flags JobAlertsRequest's cache so that the next
 * JobAlertsRequest is built with an expire time of -1.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class JobAlertAddRequest extends AbstractRequest<String> {

	public JobAlertAddRequest(Context context, Object tag,
			String job_location, String alert_name,
			int email_options, String keyword, String roleID) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/jobs/alerts/add/"));

		// Location, keyword and role are optional and left out when null, while the alert name,
		// the email options and a fixed keyword_radio of 3 are always sent.
		if (job_location != null)
			addParameter("job_location", job_location);
		if (keyword != null)
			addParameter("keyword", keyword);
		if (roleID != null)
			addParameter("job_role", roleID);

		addParameter("alert_name", alert_name);
		addParameter("email_options", email_options);
		addParameter("keyword_radio", 3);

		JobAlertsRequest.clearCache();
	}

	@Override
	public void execute() {
		post();
	}
}
