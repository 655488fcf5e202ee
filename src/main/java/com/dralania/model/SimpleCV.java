/*
 * Summarises one CV for a list row. Gson fills the fields from JSON, all of them read-only, and
 * getType reports the simple-CV view type.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class SimpleCV implements ViewType {
	
	private static final long serialVersionUID = -7179596489912451370L;

	public int getCvID() {
		return cvID;
	}

	@SerializedName("cvID")
	private int cvID;

	@SerializedName("title")
	private String title;

	@SerializedName("lastUpdated")
	private String lastUpdated;

	@SerializedName("timesViewed")
	private int timesViewed;

	@SerializedName("timesSearched")
	private int timesSearched;

	@SerializedName("isDefault")
	private boolean isDefault;
	
	/**
	 * The only field with a setter; it starts false and is changed through setSelected, while
	 * every other field keeps the value Gson parsed.
	 */
	private boolean selected;

	public SimpleCV() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public int getTimesViewed() {
		return timesViewed;
	}
	
	public int getTimesSearched() {
		return timesSearched;
	}

	public boolean isDefault() {
		return isDefault;
	}

	@Override
	public int getType() {
		return ViewType.VIEW_TYPE_SIMPLE_CV;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
}
