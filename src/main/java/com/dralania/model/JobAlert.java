/*
 * Holds one saved job alert as read from JSON through Gson's SerializedName mappings. It exposes
 * the alert read-only through getters, and as a list item it reports the fixed type code 13 and is
 * always enabled.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class JobAlert implements ViewType {

	private static final long serialVersionUID = -526519317072822942L;

	@SerializedName("alertID")
	private int alertID;
	
	@SerializedName("alertName")
	private String alertName;
	
	@SerializedName("searchKey")
	private String searchKey;
	
	@SerializedName("region")
	private String region;
	
	@SerializedName("lastRunOnDate")
	private String lastRunOnDate;
	
	@SerializedName("newResults")
	private String newResults;

	/**
	 * The JSON key is totalCount while the field and getter say totalResults, so renaming either
	 * side must keep this annotation's key.
	 */
	@SerializedName("totalCount")
	private int totalResults;

	public int getAlertID() {
		return alertID;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getRegion() {
		return region;
	}

	public String getLastRunOnDate() {
		return lastRunOnDate;
	}

	public String getNewResults() {
		return newResults;
	}

	public int getTotalResults() {
		return totalResults;
	}

	@Override
	public int getType() {
		return 13;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
