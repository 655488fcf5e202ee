/*
 * Holds at most three applied jobs as a feed item of type 28 that is not enabled.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.AppliedJob;
import com.dralania.model.ViewType;

import java.util.Arrays;

public class NewsFeedJobApplicationsResponse implements ViewType {
	private static final long serialVersionUID = 6491204876195409440L;

	private AppliedJob appliedJobs[];

	/**
	 * Arrays of 3 or more become a new array of their first three, so 5 jobs keep indices 0 to 2;
	 * shorter or null input is stored unchanged.
	 */
	public NewsFeedJobApplicationsResponse(AppliedJob[] appliedJobs) {
		if (appliedJobs != null && appliedJobs.length >= 3)
			this.appliedJobs = Arrays.copyOfRange(appliedJobs, 0, 3);
		else
			this.appliedJobs = appliedJobs;
	}

	public AppliedJob[] getAppliedJobs() {
		return appliedJobs;
	}

	/**
	 * Stores the array as given, skipping the three-item cap.
	 */
	public void setAppliedJobs(AppliedJob[] appliedJobs) {
		this.appliedJobs = appliedJobs;
	}

	@Override
	public int getType() {
		return 28;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
