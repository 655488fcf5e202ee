/*
 * Gson holder for the user's own profile summary: photo address, full name, experience title and
 * company, and profile name. All of them are strings read from snake_case JSON keys and exposed
 * only through getters.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class MyProfile {

	@SerializedName("photo_url")
	private String photo_url;

	@SerializedName("fullname")
	private String fullname;

	@SerializedName("experience_title")
	private String experience_title;

	@SerializedName("experience_company")
	private String experience_company;

	@SerializedName("profile_name")
	private String profile_name;

	public String getProfile_name() {
		return profile_name;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getFullname() {
		return fullname;
	}

	public String getExperience_title() {
		return experience_title;
	}

	public String getExperience_company() {
		return experience_company;
	}

}
