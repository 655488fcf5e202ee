/*
 * A job row that Gson fills from JSON and that Android can pass between screens as a Parcelable.
 * The posting time stays as text and is parsed on each call by getPostedDate, which feeds isNew,
 * isNewerThanXDays, isToday and getDayName. Equality and hashing use only jobID.
 */
package com.dralania.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One job in a search result list (row type 2). Bookmarked and viewed are set by the app, not read
 * from JSON. Two jobs are equal when their ids are.
 */
public class Job implements ViewType, Parcelable {

	private static final long serialVersionUID = 2851424418218962137L;

	@SerializedName("jobID")
	private int jobID;

	@SerializedName("jobTitle")
	private String jobTitle;

	@SerializedName("companyName")
	private String companyName;

	@SerializedName("companyLogo")
	private String companyLogo;

	@SerializedName("region")
	private String region;

	/**
	 * "yyyy/MM/dd HH:mm:ss"
	 */
	@SerializedName("postedOn")
	private String postedOn;

	/**
	 * "1" for a job applied for outside the app.
	 */
	@SerializedName("isExternal")
	private String isExternal;

	private boolean bookmarked;

	private boolean viewed;

	public Job() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
	 * field means changing both methods together.
	 */
	protected Job(Parcel in) {
		jobID = in.readInt();
		jobTitle = in.readString();
		companyName = in.readString();
		companyLogo = in.readString();
		region = in.readString();
		postedOn = in.readString();
		isExternal = in.readString();
		// Booleans travel as ints: 1 becomes true, and any other value becomes false.
		bookmarked = in.readInt() == 1;
		viewed = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(jobID);
		dest.writeString(jobTitle);
		dest.writeString(companyName);
		dest.writeString(companyLogo);
		dest.writeString(region);
		dest.writeString(postedOn);
		dest.writeString(isExternal);
		dest.writeInt(bookmarked ? 1 : 0);
		dest.writeInt(viewed ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Job> CREATOR = new Parcelable.Creator<Job>() {
		@Override
		public Job createFromParcel(Parcel in) {
			return new Job(in);
		}

		@Override
		public Job[] newArray(int size) {
			return new Job[size];
		}
	};

	public int getJobID() {
		return jobID;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPostedOn() {
		return postedOn;
	}

	public void setPostedOn(String postedOn) {
		this.postedOn = postedOn;
	}

	public boolean isExternal() {
		// True only for the exact text "1". A null, "0" or any other text gives false.
		return "1".equals(isExternal);
	}

	public void setIsExternal(boolean external) {
		isExternal = external ? "1" : "0";
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	/**
	 * Returns this, so calls can be chained after construction.
	 */
	public Job setIsBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
		return this;
	}

	public void toggleBookmark() {
		bookmarked = !bookmarked;
	}

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	/**
	 * Posted within the last 24 hours.
	 */
	public boolean isNew() {
		return isNewerThanXDays(1);
	}

	/**
	 * Posted less than the given number of days ago.
	 */
	public boolean isNewerThanXDays(int days) {
		Date date = getPostedDate();
		// For days = 1 the limit is 86,400,000 ms. A post time in the future gives a negative
		// difference and so also counts as new. Unparseable text gives false.
		return date != null && System.currentTimeMillis() - date.getTime() < days * 24 * 60 * 60 * 1000L;
	}

	/**
	 * Posted on today's calendar date.
	 */
	public boolean isToday() {
		Date date = getPostedDate();
		if (date == null)
			return false;
		Calendar posted = Calendar.getInstance();
		posted.setTime(date);
		Calendar today = Calendar.getInstance();
		// Compares the calendar year and the day of year in the default time zone. A job posted at
		// 23:50 yesterday is not today, even though isNew is true for it.
		return posted.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& posted.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The weekday name ("Monday") for a job posted in the last week, else the date ("12 Mar
	 * 2015"); the raw text when it does not parse.
	 */
	public String getDayName() {
		Date date = getPostedDate();
		if (date == null)
			return postedOn;
		// Uses a six-day window: a job posted 5 days ago shows its weekday name, while one posted
		// 7 days ago shows "d MMM yyyy". Both formats use the device locale.
		if (isNewerThanXDays(6))
			return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
		return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date);
	}

	private Date getPostedDate() {
		try {
			// The pattern is parsed in Locale.US and the default time zone. A null or malformed
			// postedOn throws, and the catch turns that into null.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(postedOn);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		// Because of instanceof, a RecommendedJob and a Job with the same id are equal.
		return o instanceof Job && ((Job) o).jobID == jobID;
	}

	@Override
	public int hashCode() {
		return jobID;
	}

	@Override
	public int getType() {
		return VIEW_TYPE_JOB_RESULT;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
