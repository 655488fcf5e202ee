/*
 * Reads three view figures from JSON as strings and returns each as an int through asInt.
 */
package com.dralania.model.newsfeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublicProfileViews implements Serializable {
	private static final long serialVersionUID = -475189218264095680L;

	@SerializedName("totalViews")
	private String totalViews;

	@SerializedName("currentMonth")
	private String currentMonth;

	@SerializedName("percentage")
	private String percentage;

	public int getCurrentMonth() {
		return asInt(currentMonth);
	}

	public int getTotalViews() {
		return asInt(totalViews);
	}

	public int getPercentage() {
		return asInt(percentage);
	}

	/**
	 * Parses as a double then casts, truncating toward zero: "12.7" gives 12 and "-3.5" gives -3;
	 * null or non-numeric text throws.
	 */
	private int asInt(String value) {
		return (int) Double.parseDouble(value);
	}
}
