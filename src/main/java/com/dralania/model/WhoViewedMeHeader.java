/*
 * Header row for the profile-views list. It holds the total views, last-week views and change
 * counts, plus title and subtitle text. isEnabled returns false, so list code that checks this
 * flag treats the row as inactive.
 */
package com.dralania.model;

public class WhoViewedMeHeader implements ViewType {
	private String title;
	private String SubTitle;
	private int lastWeekViews;
	private int incAndDecViews;
	private int totalViews;
	/**
	 * Starts true, and neither constructor changes it, so the see-more link stays hidden until
	 * setHideSeeMore(false) is called.
	 */
	private boolean hideSeeMore = true;

	public WhoViewedMeHeader() {
		super();
	}

	/**
	 * Sets only the three counts; title and subtitle stay null until their setters are called.
	 */
	public WhoViewedMeHeader(int totalViews, int lastWeekViews, int incAndDecViews) {
		this.totalViews = totalViews;
		this.lastWeekViews = lastWeekViews;
		this.incAndDecViews = incAndDecViews;
	}

	private static final long serialVersionUID = 6458522028271733030L;

	public int getTotalViews() {
		return totalViews;
	}

	public void setTotalViews(int totalViews) {
		this.totalViews = totalViews;
	}

	public int getLastWeekViews() {
		return lastWeekViews;
	}

	public void setLastWeekViews(int lastWeekViews) {
		this.lastWeekViews = lastWeekViews;
	}

	public int getIncAndDecViews() {
		return incAndDecViews;
	}

	public void setIncAndDecViews(int incAndDecViews) {
		this.incAndDecViews = incAndDecViews;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_WHO_VIEWED_ME_HEADER;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHideSeeMore() {
		return hideSeeMore;
	}

	public void setHideSeeMore(boolean hideSeeMore) {
		this.hideSeeMore = hideSeeMore;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

}
