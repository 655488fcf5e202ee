/*
 * Describes a person shown as a list item with type code 15. It is filled either by Gson from JSON
 * keys matching its snake_case fields or by copying from a PeopleMayKnow record. The hideDate flag
 * separates the two sources: copied items set it to true, while JSON-built ones keep false unless
 * setHideDate changes it.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class JobSeekerView implements ViewType {

	/**
	 * This field has no annotation, so Gson would still bind it from a key named hideDate; without
	 * such a key it stays false.
	 */
	private boolean hideDate = false;

	public JobSeekerView() {

	}

	/**
	 * Fills only the fields PeopleMayKnow supplies, so profile_url, location_iso and viewed_on
	 * stay null. The image address comes from getPhotoUrl, which has already added the image base
	 * path.
	 */
	public JobSeekerView(PeopleMayKnow pp) {
		hideDate = true;

		user_id = pp.getUserId();
		user_first_name = pp.getFirstName();
		user_last_name = pp.getLastName();
		image_url = pp.getPhotoUrl();
		exp_title = pp.getExpTitle();
		hidden_info_p = false;
		// The viewer_industry slot is filled from the record's major.
		viewer_industry = pp.getMajor();
		location_name = pp.getLocation();
		exp_company = pp.getExpCompany();

	}

	private static final long serialVersionUID = -2501724025237811749L;

	@SerializedName("user_id")
	private String user_id;

	@SerializedName("profile_url")
	private String profile_url;

	@SerializedName("user_first_name")
	private String user_first_name;

	@SerializedName("user_last_name")
	private String user_last_name;

	@SerializedName("image_url")
	private String image_url;

	@SerializedName("exp_title")
	private String exp_title;

	@SerializedName("exp_company")
	private String exp_company;

	@SerializedName("hidden_info_p")
	private boolean hidden_info_p;

	@SerializedName("viewer_industry")
	private String viewer_industry;

	@SerializedName("location_iso")
	private String location_iso;

	@SerializedName("location_name")
	private String location_name;

	@SerializedName("viewed_on")
	private String viewed_on;

	public String getUser_id() {
		return user_id;
	}

	public String getProfile_url() {
		return profile_url;
	}

	public String getUser_first_name() {
		return user_first_name;
	}

	public String getUser_last_name() {
		return user_last_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getExp_title() {
		return exp_title;
	}

	public String getExp_company() {
		return exp_company;
	}

	public boolean isHidden_info_p() {
		return hidden_info_p;
	}

	public String getViewer_industry() {
		return viewer_industry;
	}

	public String getLocation_iso() {
		return location_iso;
	}

	public String getLocation_name() {
		return location_name;
	}

	public String getViewed_on() {
		return viewed_on;
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public boolean isHideDate() {
		return hideDate;
	}

	public void setHideDate(boolean hideDate) {
		this.hideDate = hideDate;
	}
}
