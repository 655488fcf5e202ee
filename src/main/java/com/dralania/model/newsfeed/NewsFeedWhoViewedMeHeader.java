/*
 * Passes three view counts unchanged to WhoViewedMeHeader and only overrides the type code,
 * returning 26.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.WhoViewedMeHeader;

public class NewsFeedWhoViewedMeHeader extends WhoViewedMeHeader {
	private static final long serialVersionUID = 175776270214724236L;

	public NewsFeedWhoViewedMeHeader(int totalViews, int lastWeekViews,
			int incAndDecViews) {
		super(totalViews, lastWeekViews, incAndDecViews);
	}

	@Override
	public int getType() {
		return 26;
	}

}
