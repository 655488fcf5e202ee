package com.dralania.model;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * A cookie the app makes itself (the language cookie): only a name and a value, with no domain,
 * path or expiry.
 */
public class AppCookie implements Cookie {

	private String name;
	private String value;

	public AppCookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public String getCommentURL() {
		return null;
	}

	@Override
	public Date getExpiryDate() {
		return null;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public String getDomain() {
		return null;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public int[] getPorts() {
		return null;
	}

	@Override
	public boolean isSecure() {
		return false;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public boolean isExpired(Date date) {
		return false;
	}
}
