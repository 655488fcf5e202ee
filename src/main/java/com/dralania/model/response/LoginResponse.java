/*
 * Holds the session, login info, public-profile status and user info that Gson fills from a login
 * reply, and derives an int premium status from the user info.
 */
package com.dralania.model.response;

import com.dralania.model.LoginInfo;
import com.dralania.model.Session;
import com.dralania.model.UserInfo;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

	@SerializedName("session")
	private Session session;

	@SerializedName("loginInfo")
	private LoginInfo loginInfo;

	@SerializedName("publicProfileStatus")
	private String publicProfileStatus;


	@SerializedName("userInfo")
	private UserInfo userInfo;

	public Session getSession() {
		return session;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getPublicProfileStatus() {
		return publicProfileStatus;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Parses the premium status string from the user info. Any exception, such as a null userInfo,
	 * a null string or text like "abc", leaves the result at 0, while "2" gives 2.
	 */
	public int getPremiumStatus() {
		int i = 0;
		try {
			i = Integer.parseInt(userInfo.getPremiumStatus());
		} catch (Exception e) {

		}
		return i;
	}
}
