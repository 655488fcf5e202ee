/*
 * A list item with no fields that reports the fixed type code 39 and is always enabled.
 */
package com.dralania.model;

public class JobAlertLastCell implements ViewType {

	private static final long serialVersionUID = 1L;

	@Override
	public int getType() {
		return 39;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
