package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country or region: its ISO code and display name. toString gives the name, for spinners.
 */
public class Country implements Serializable {

	private static final long serialVersionUID = -1406364420367463367L;

	@SerializedName("iso")
	private String iso;

	@SerializedName("name")
	private String name;

	public Country(String iso, String name) {
		this.iso = iso;
		this.name = name;
	}

	public String getIso() {
		return iso;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
