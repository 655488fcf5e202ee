/*
 * Header item built from four strings passed to its constructor rather than from JSON, and exposed
 * through getters. It reports type code 7 and, unlike the other list items here, is not enabled.
 */
package com.dralania.model;

public class MyProfileHeader implements ViewType {

	private static final long serialVersionUID = -4870236551311470128L;
	private String fullname;
	private String userImage;
	private String position;
	private String company;

	public MyProfileHeader(String fullname, String userImage, String position, String company) {
		super();
		this.fullname = fullname;
		this.userImage = userImage;
		this.position = position;
		this.company = company;
	}
	
	
	public String getFullName() {
		return fullname;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
