/*
 * Same shape as the banner item but returns type code 37, so a caller switching on getType can
 * tell the two apart; it too reports itself not enabled.
 */
package com.dralania.model.ads;

import com.dralania.model.ViewType;

public class AdsItemMediumRectangle implements ViewType {
	private static final long serialVersionUID = 8598811235924866337L;
	private int adsId;

	public AdsItemMediumRectangle(int adsId) {
		this.adsId = adsId;
	}

	public int getAdsId() {
		return adsId;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public int getType() {
		return 37;
	}
}
