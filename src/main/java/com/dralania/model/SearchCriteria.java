/*
 * Carries the filters of a job search and passes them between Android components as a Parcelable.
 * Single-value filters default to empty strings, freshness defaults to -1 and list filters default
 * to empty lists. The copy constructor duplicates every list so the copy can be edited without
 * touching the source. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order, with each list preceded by a presence byte.
 */
package com.dralania.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria implements Parcelable {

	public String keyword = "";
	public String companyName = "";
	public String gender = "";
	/**
	 * Starts at -1, unlike sortBy, which starts at 0.
	 */
	public int freshness = -1;
	public String salaryLevel = "";
	public String roleId = "";
	public String careerLevel = "";
	public String industry = "";
	public List<String> regionIso = new ArrayList<String>();
	public List<String> roleIds = new ArrayList<String>();
	public List<String> industries = new ArrayList<String>();
	public List<String> careerLevels = new ArrayList<String>();
	public List<String> companies = new ArrayList<String>();

	public int sortBy;


	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
	 * here; all other filters keep their defaults.
	 */
	public SearchCriteria(String keyword, List<String> regionIso){
		this.keyword = keyword;
		this.regionIso = regionIso;
	}

	/**
	 * Strings are shared because they are immutable, while each list is a new ArrayList, so adding
	 * to the copy leaves the source unchanged. Throws NullPointerException if any source list is
	 * null, which a parcelled instance can have.
	 */
	public SearchCriteria(SearchCriteria searchCriteria) {
		regionIso = new ArrayList<String>(searchCriteria.regionIso);
		roleIds = new ArrayList<String>(searchCriteria.roleIds );
		industries = new ArrayList<String>(searchCriteria.industries );
		careerLevels = new ArrayList<String>(searchCriteria.careerLevels );
		companies = new ArrayList<String>(searchCriteria.companies);
		roleId =  searchCriteria.roleId;
		gender =  searchCriteria.gender;
		careerLevel = searchCriteria.careerLevel;
		salaryLevel = searchCriteria.salaryLevel;
		freshness =  searchCriteria.freshness;
		sortBy = searchCriteria.sortBy;
		industry =  searchCriteria.industry;
		companyName = searchCriteria.companyName;
		keyword =  searchCriteria.keyword;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; changing one side without the other
	 * shifts values into the wrong fields.
	 */
	public SearchCriteria(Parcel in) {
		keyword = in.readString();
		companyName = in.readString();
		gender = in.readString();
		freshness =in.readInt();
		sortBy =in.readInt();
		salaryLevel=in.readString();
		roleId = in.readString();
		careerLevel = in.readString();
		industry = in.readString();

		// Byte 1 means a list follows. Byte 0 means the writer held null, so the field is restored
		// as null rather than as the default empty list.
		if (in.readByte() == 0x01) {
			regionIso = new ArrayList<String>();
			in.readList(regionIso, String.class.getClassLoader());
		} else {
			regionIso = null;
		}

		if (in.readByte() == 0x01) {
			roleIds = new ArrayList<String>();
			in.readList(roleIds, String.class.getClassLoader());
		} else {
			roleIds = null;
		}

		if (in.readByte() == 0x01) {
			industries = new ArrayList<String>();
			in.readList(industries, String.class.getClassLoader());
		} else {
			industries = null;
		}

		if (in.readByte() == 0x01) {
			careerLevels = new ArrayList<String>();
			in.readList(careerLevels, String.class.getClassLoader());
		} else {
			careerLevels = null;
		}

		if (in.readByte() == 0x01) {
			companies = new ArrayList<String>();
			in.readList(companies, String.class.getClassLoader());
		} else {
			companies = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(keyword);
		dest.writeString(companyName);
		dest.writeString(gender);
		dest.writeInt(freshness);
		dest.writeInt(sortBy);
		dest.writeString(salaryLevel);
		dest.writeString(roleId);
		dest.writeString(careerLevel);
		dest.writeString(industry);
		// A presence byte goes before each list so that null survives the round trip; the reader
		// checks this byte before reading the list.
		if (regionIso == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeList(regionIso);
		}

		if (roleIds == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeList(roleIds);
		}
		if (industries == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeList(industries);
		}
		if (careerLevels == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeList(careerLevels);
		}
		if (companies == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeList(companies);
		}
	}

	/**
	 * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SearchCriteria> CREATOR = new Parcelable.Creator<SearchCriteria>() {
		@Override
		public SearchCriteria createFromParcel(Parcel in) {
			return new SearchCriteria(in);
		}

		@Override
		public SearchCriteria[] newArray(int size) {
			return new SearchCriteria[size];
		}
	};

}
