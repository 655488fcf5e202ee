/*
 * Holds a Gson-parsed "regions" array of Country objects and can copy it into a list with
 * shortened iso codes.
 */
package com.dralania.model.response;

import com.dralania.model.Country;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegionsResponse extends BaseResponse{

	@SerializedName("regions")
	private Country[] regions;

	public Country[] getRegions() {
		return regions;
	}

	/**
	 * Builds new Country objects from each region's name and the part of its iso before the first
	 * comma, e.g. "ab,cd" gives "ab". Throws NullPointerException if regions or an iso is null.
	 */
	public ArrayList<Country> getRegionsAsArrayListWithoutCities() {
		Country[] regionsArray = getRegions();
		ArrayList<Country> regions = new ArrayList<>();
		for (int i = 0; i < regionsArray.length; i++) {
			Country country = new Country(regionsArray[i].getIso().split(",")[0], regionsArray[i].getName());
			regions.add(country);
		}
		return regions;
	}
}
