/*
 * Wraps an array of FriendJob records as one enabled feed item of type 24. Each FriendJob is
 * filled by Gson from the keys in its SerializedName annotations and exposes them only through
 * getters, so its fields stay null unless the JSON carries them.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedFBFriendsResponse implements ViewType {
	private static final long serialVersionUID = -2912792390719804126L;
	private FriendJob[] friendJobs;

	/**
	 * Static nested, so it can be created without an enclosing NewsFeedFBFriendsResponse.
	 */
	public static class FriendJob implements Serializable {
		private static final long serialVersionUID = 4339750339551918895L;

		@SerializedName("frndId")
		private String frndId;

		@SerializedName("frndName")
		private String frndName;

		@SerializedName("frndCompany")
		private String frndCompany;

		@SerializedName("jbTitle")
		private String jbTitle;

		@SerializedName("jbCompany")
		private String jbCompany;

		@SerializedName("jbCity")
		private String jbCity;

		@SerializedName("jbCountry")
		private String jbCountry;

		public String getFrndId() {
			return frndId;
		}

		public String getFrndName() {
			return frndName;
		}

		public String getJbTitle() {
			return jbTitle;
		}

		public String getFrndCompany() {
			return frndCompany;
		}

		public String getJbCity() {
			return jbCity;
		}

		public String getJbCountry() {
			return jbCountry;
		}

		public String getJbCompany() {
			return jbCompany;
		}
	}

	/**
	 * Keeps the given array as is, with no copy and no cap on its length; null is stored too.
	 */
	public NewsFeedFBFriendsResponse(FriendJob[] friendJobs) {
		this.friendJobs = friendJobs;
	}

	public FriendJob[] getFriendJobs() {
		return friendJobs;
	}

	@Override
	public int getType() {
		return 24;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
