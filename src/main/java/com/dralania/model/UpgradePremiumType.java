/*
 * A stateless list item that only reports the upgrade-to-premium view type and is always enabled.
 */
package com.dralania.model;

public class UpgradePremiumType implements ViewType {

	@Override
	public int getType() {
		return VIEW_TYPE_UPGRADE_TO_PREMIUM;
	}

	private static final long serialVersionUID = 8575832897640061184L;

	@Override
	public boolean isEnabled() {
		return true;
	}

}
