/*
 * Holds one suggested person as read by Gson, including a nested Badge object, and implements
 * Serializable, as does Badge. JobSeekerView's second constructor copies most of these values into
 * a list item.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleMayKnow implements Serializable {

	private static final long serialVersionUID = -6622027597404569019L;

	@SerializedName("userId")
	private String userId;

	@SerializedName("cvId")
	private String cvId;

	@SerializedName("degree")
	private String degree;

	@SerializedName("profileName")
	private String profileName;

	@SerializedName("photoUrl")
	private String photoUrl;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("expTitle")
	private String expTitle;

	@SerializedName("expCompany")
	private String expCompany;

	@SerializedName("location")
	private String location;

	@SerializedName("major")
	private String major;

	/**
	 * The JSON key badges maps to one Badge object, not a list, and the field is null when the key
	 * is absent.
	 */
	@SerializedName("badges")
	private Badge badge;

	public String getUserId() {
		return userId;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Prepends a fixed image base path to the stored value on every call, so a missing photoUrl
	 * yields that path followed by the text null.
	 */
	public String getPhotoUrl() {
		return "https://images.example/images/" + photoUrl;
	}

	public String getLocation() {
		return location;
	}

	public String getExpTitle() {
		return expTitle;
	}

	public String getExpCompany() {
		return expCompany;
	}

	public String getCvId() {
		return cvId;
	}

	public String getDegree() {
		return degree;
	}

	public String getMajor() {
		return major;
	}

	public Badge getBadge() {
		return badge;
	}

	/**
	 * Keeps three badge values as raw strings, with no conversion to booleans.
	 */
	public static class Badge implements Serializable {

		private static final long serialVersionUID = -3967485014473658208L;

		@SerializedName("educator")
		private String educator;

		@SerializedName("moderator")
		private String moderator;

		@SerializedName("premium")
		private String premium;

		public String getEducator() {
			return educator;
		}

		public String getModerator() {
			return moderator;
		}

		public String getPremium() {
			return premium;
		}
	}
}
