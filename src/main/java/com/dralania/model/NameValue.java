package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A label and its value, e.g. one line of a job's details.
 */
public class NameValue implements Serializable {

	private static final long serialVersionUID = 7914301662431358052L;

	@SerializedName("name")
	private String name;

	@SerializedName("value")
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
