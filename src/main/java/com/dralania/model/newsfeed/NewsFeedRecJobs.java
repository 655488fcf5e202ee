/*
 * Holds at most three recommended jobs as an enabled feed item of type 18.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.RecommendedJob;
import com.dralania.model.ViewType;

import java.util.Arrays;

public class NewsFeedRecJobs implements ViewType {
	private static final long serialVersionUID = 648298500565834586L;

	private RecommendedJob recommendedJobs[];

	/**
	 * Input of 3 or more is copied down to its first three; shorter or null input is kept as the
	 * same reference.
	 */
	public NewsFeedRecJobs(RecommendedJob[] recommendedJobs) {
		if (recommendedJobs != null && recommendedJobs.length >= 3)
			this.recommendedJobs = Arrays.copyOfRange(recommendedJobs, 0, 3);
		else
			this.recommendedJobs = recommendedJobs;
	}

	/**
	 * Leaves the array null; setRecommendedJobs then stores an array of any length, without the
	 * cap.
	 */
	public NewsFeedRecJobs() {

	}

	public RecommendedJob[] getRecommendedJobs() {
		return recommendedJobs;
	}

	public void setRecommendedJobs(RecommendedJob[] recommendedJobs) {
		this.recommendedJobs = recommendedJobs;
	}

	@Override
	public int getType() {
		return 18;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
