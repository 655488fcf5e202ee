/*
 * A Recommendation tagged with the sent-recommendation view type for list rendering; it is always
 * enabled.
 */
package com.dralania.model;

public class SentRecommendation extends Recommendation implements ViewType {

	private static final long serialVersionUID = -5270998026081084779L;

	@Override
	public int getType() {
		return ViewType.VIEW_TYPE_SENT_RECOMMENDATION;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
