/*
 * Holds account details that Gson reads from JSON. The status and type values stay raw strings and
 * are not checked here. Only userId and publicProfileName have setters, so the other fields are
 * fixed once parsed and are null when their key is missing.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

	public UserInfo() {
		super();
	}

	@SerializedName("premiumStatus")
	private String premiumStatus;
	@SerializedName("publicProfileStatus")
	private String publicProfileStatus;
	@SerializedName("userType")
	private String userType;
	@SerializedName("approvalStatus")
	private String approvalStatus;
	@SerializedName("userId")
	private String userId;

	@SerializedName("publicProfileName")
	private String publicProfileName;

	public String getPremiumStatus() {
		return premiumStatus;
	}

	public String getPublicProfileStatus() {
		return publicProfileStatus;
	}

	public String getUserType() {
		return userType;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public String getUserId() {
		return userId;
	}

    /**
     * Lets code set or replace the id after parsing.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPublicProfileName() {
		return publicProfileName;
	}

	public void setPublicProfileName(String publicProfileName) {
		this.publicProfileName = publicProfileName;
	}

}
