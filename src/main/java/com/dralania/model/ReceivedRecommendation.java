/*
 * A Recommendation tagged with the received-recommendation view type, so lists render it that way;
 * it is always enabled.
 */
package com.dralania.model;

public class ReceivedRecommendation extends Recommendation implements ViewType {
	private static final long serialVersionUID = -3646083327941929442L;

	@Override
	public int getType() {
		return ViewType.VIEW_TYPE_RECEIVED_RECOMMENDATION;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
