/*
 * Holds one ad id as a ViewType entry with type code 36, a code no other class here returns, and
 * reports itself not enabled.
 */
package com.dralania.model.ads;

import com.dralania.model.ViewType;

public class AdsItemBanner implements ViewType {
	private static final long serialVersionUID = 8598811235924866337L;
	private int adsId;

	public AdsItemBanner(int adsId) {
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
		return 36;
	}
}
