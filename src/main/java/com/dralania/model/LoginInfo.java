/*
 * Gson holder for a single JSON value, previousLoginTime, kept as an unparsed string.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {
	
	@SerializedName("previousLoginTime")
	private String previousLoginTime;
	
	public String getPreviousLoginTime() {
		return previousLoginTime;
	}
}
