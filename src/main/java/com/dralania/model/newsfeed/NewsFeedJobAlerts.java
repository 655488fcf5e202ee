/*
 * Wraps JobAlert objects as an enabled feed item of type 20.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.JobAlert;
import com.dralania.model.ViewType;

public class NewsFeedJobAlerts implements ViewType {
	private static final long serialVersionUID = -1059462046984001938L;

	private JobAlert[] jobAlerts;

	public NewsFeedJobAlerts(JobAlert[] jobAlerts) {
		this.jobAlerts = jobAlerts;
	}

	public JobAlert[] getJobAlerts() {
		return jobAlerts;
	}

	/**
	 * True only for a non-empty array whose first alert has a name; later elements go unchecked,
	 * and the length test keeps an empty array from being indexed.
	 */
	public boolean isValid() {
		return jobAlerts != null && jobAlerts.length > 0
				&& jobAlerts[0].getAlertName() != null;
	}

	@Override
	public int getType() {
		return 20;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
