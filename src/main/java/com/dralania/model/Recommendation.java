/*
 * Holds a recommendation as Gson maps it from JSON. Every field has a getter, but only the
 * published flag has a setter, so it is the one value that can change after parsing. The nested
 * Section wraps the CV id found under the recSection key.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class Recommendation {

	public String getRecommendationId() {
		return recommendationId;
	}

	public  String getFullName() {
		return fullName;
	}

	public  String getProfileName() {
		return profileName;
	}

	public  String getRelationToRecommended() {
		return relationToRecommended;
	}

	public  String getPosition() {
		return position;
	}

	public  String getCompany() {
		return company;
	}

	public  String getDate() {
		return date;
	}

	public  String getMessage() {
		return message;
	}

	public boolean isPublished() {
		return isPublished;
	}

	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	public  String getSubsection() {
		return subsection;
	}

	public  String getRecIcon() {
		return recIcon;
	}

	public  String getCvName() {
		return cvName;
	}

	/**
	 * Null when the JSON has no recSection object, so check before calling getCvId.
	 */
	public  Section getRecSection() {
		return recSection;
	}

	@SerializedName("recommendationId")
	private String recommendationId;

	@SerializedName("fullName")
	private String fullName;

	@SerializedName("profileName")
	private String profileName;

	@SerializedName("relationToRecommended")
	private String relationToRecommended;

	@SerializedName("position")
	private String position;

	@SerializedName("company")
	private String company;

	@SerializedName("date")
	private String date;

	@SerializedName("message")
	private String message;
	
	@SerializedName("isPublished")
	private boolean isPublished;

	@SerializedName("subsection")
	private String subsection;

	@SerializedName("recIcon")
	private String recIcon;

	@SerializedName("cvName")
	private String cvName;

	@SerializedName("recSection")
	private Section recSection;

	

	/**
	 * Non-static inner class: building one by hand needs an enclosing instance, as in outer.new
	 * Section().
	 */
	public class Section {
		@SerializedName("cvId")
		private String cvId;

		public String getCvId() {
			return cvId;
		}

	}



}
