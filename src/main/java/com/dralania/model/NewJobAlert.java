/*
 * A saved job alert that Gson fills from JSON, exposing read-only getters and serving as list row
 * type 38. Each criterion is held as IdText id/text pairs.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A saved job alert with its criteria (row type 38). Each criterion is a list of id/text pairs,
 * empty when not set.
 */
public class NewJobAlert implements ViewType {

	private static final long serialVersionUID = 5320618724150383014L;

	@SerializedName("alertID")
	private int alertID;

	@SerializedName("alertName")
	private String alertName;

	@SerializedName("searchKey")
	private String searchKey;

	/**
	 * Kept as text, unlike the integer totalResults.
	 */
	@SerializedName("newResults")
	private String newResults;

	/**
	 * The JSON key is "totalCount", while the field and getter are named totalResults.
	 */
	@SerializedName("totalCount")
	private int totalResults;

	/**
	 * A key missing from the JSON leaves this list, and its siblings, null rather than empty.
	 */
	@SerializedName("jobLocation")
	private List<IdText> jobLocation;

	@SerializedName("jobRole")
	private List<IdText> jobRole;

	@SerializedName("keywordRadio")
	private List<IdText> keywordRadio;

	/**
	 * The id is the e-mail frequency as integer text.
	 */
	@SerializedName("emailOptions")
	private IdText emailOptions;

	public int getAlertID() {
		return alertID;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getNewResults() {
		return newResults;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public List<IdText> getJobLocation() {
		return jobLocation;
	}

	public List<IdText> getJobRole() {
		return jobRole;
	}

	public List<IdText> getKeywordRadio() {
		return keywordRadio;
	}

	public IdText getEmailOptions() {
		return emailOptions;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_JOB_ALERT_NEW;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * An id with its display text.
	 */
	public static class IdText implements Serializable {

		private static final long serialVersionUID = -8000311335316000713L;

		@SerializedName("id")
		private String id;

		@SerializedName("text")
		private String text;

		public String getId() {
			return id;
		}

		public String getText() {
			return text;
		}
	}
}
