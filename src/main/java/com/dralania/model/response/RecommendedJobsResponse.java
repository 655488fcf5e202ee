/*
 * Holds Gson-parsed recommended jobs from "jobPosts" and acts as an always-enabled ViewType item
 * with type code 0.
 */
package com.dralania.model.response;

import com.dralania.model.RecommendedJob;
import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

public class RecommendedJobsResponse implements ViewType {
	private static final long serialVersionUID = 4030470357784555190L;
	@SerializedName("jobPosts")
	private RecommendedJob[] jobs;

	public RecommendedJob[] getJobs() {
		return jobs;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * A list counts as empty when it is null or empty, or when its first job is null or has no
	 * title. Later entries are not checked.
	 */
	public boolean isEmpty() {
		return jobs == null || jobs.length == 0 || jobs[0] == null || jobs[0].getJobTitle() == null;
	}
}
