/*
 * Describes one activity entry, read by Gson from the annotated JSON keys, with text, extra text,
 * a timestamp, a count and two User records, shown as a feed item of type 33 that is not enabled.
 * isValid tells whether the entry has both users and non-empty text.
 */
package com.dralania.model.newsfeed;

import android.text.TextUtils;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleFollowing implements ViewType {
	private static final long serialVersionUID = -3910948044902506364L;

	@SerializedName("text")
	private String text;

	@SerializedName("extraText")
	private String extraText;

	@SerializedName("activityTimeStamp")
	private String activityTimeStamp;

	@SerializedName("userObj")
	private User userObj;

	@SerializedName("updateUserObj")
	private User updateUserObj;

	/**
	 * Filled from the JSON key "date", not "updateDate".
	 */
	@SerializedName("date")
	private String updateDate;

	@SerializedName("count")
	private String count;

	@SerializedName("companyObj")
	private String companyObj;

	/**
	 * The JSON key starts with a capital letter, and Gson matches keys by exact case.
	 */
	@SerializedName("QuestionLang")
	private String questionLang;

	/**
	 * Inner class, so each User is tied to an enclosing PeopleFollowing; userObj and updateUserObj
	 * share this layout.
	 */
	public class User implements Serializable {
		private static final long serialVersionUID = 3875097151305690402L;

		@SerializedName("userId")
		private int userId;

		/**
		 * Kept as an int from the JSON, not a boolean; getHasPP returns the raw number.
		 */
		@SerializedName("hasPP")
		private int hasPP;

		@SerializedName("profileName")
		private String profileName;

		@SerializedName("imagUrl")
		private String imagUrl;

		@SerializedName("userFullName")
		private String userFullName;

		@SerializedName("location")
		private String location;

		@SerializedName("expTitle")
		private String expTitle;

		@SerializedName("expCompany")
		private String expCompany;

		public int getUserId() {
			return userId;
		}

		public int getHasPP() {
			return hasPP;
		}

		public String getProfileName() {
			return profileName;
		}

		public String getImagUrl() {
			return imagUrl;
		}

		public String getUserFullName() {
			return userFullName;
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
	}

	public String getCount() {
		return count;
	}

	public String getCompanyObj() {
		return companyObj;
	}

	public String getQuestionLang() {
		return questionLang;
	}

	public User getUserObj() {
		return userObj;
	}

	public User getUpdateUserObj() {
		return updateUserObj;
	}

	public String getText() {
		return text;
	}

	public String getActivityTimeStamp() {
		return activityTimeStamp;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getExtraText() {
		return extraText;
	}

	/**
	 * True only when both User records are present and text is neither null nor zero length per
	 * TextUtils.isEmpty; extraText and the other strings are not checked.
	 */
	public boolean isValid() {
		return (updateUserObj != null && userObj != null && !TextUtils
				.isEmpty(text));
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public int getType() {
		return 33;
	}
}
