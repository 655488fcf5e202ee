/*
 * Holds Gson-parsed profile view breakdowns by industry and by location as SimpleView arrays. It
 * acts as an always-enabled ViewType item with type code 25. Two local flags, for hiding "see
 * more" and for the last-three-months choice, have setters that return this so calls can be
 * chained.
 */
package com.dralania.model.response;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewsResponse implements ViewType {
	private static final long serialVersionUID = -7692107287177535814L;
	@SerializedName("viewsIndustry")
	private SimpleView[] viewsIndustry;
	@SerializedName("viewsLocation")
	private SimpleView[] viewsLocation;

	public SimpleView[] getViewsLocation() {
		return viewsLocation;
	}

	public SimpleView[] getViewsIndustry() {
		return viewsIndustry;
	}

	public void setViewsLocation(SimpleView[] viewsLocation) {
		this.viewsLocation = viewsLocation;
	}

	public void setViewsIndustry(SimpleView[] viewsIndustry) {
		this.viewsIndustry = viewsIndustry;
	}

	/**
	 * The numeric values count and perc arrive as strings and stay unparsed, except through
	 * getPercInt.
	 */
	public class SimpleView implements  Serializable{
		private static final long serialVersionUID = 2652952638242103168L;

		@SerializedName("name")
		public String name;
		@SerializedName("desc")
		public String desc;
		@SerializedName("count")
		public String count;
		@SerializedName("perc")
		public String perc;

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		public String getCount() {
			return count;
		}

		public String getPerc() {
			return perc;
		}
		
		/**
		 * Truncates the parsed percentage toward zero, e.g. "42.7" gives 42. A null or non-numeric
		 * perc makes the parse throw, and the catch leaves the result at 0.
		 */
		public int getPercInt() {
			int i = 0;
			try {
				i = (int)Double.parseDouble(perc);
			} catch (Exception e) {
				// missing or non-numeric value counts as 0
			}
			return i;
		}
	}

	@Override
	public int getType() {
		return 25;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * hideSeeMore starts true and isLast3Months starts false.
	 */
	private boolean hideSeeMore = true;
	private boolean isLast3Months = false;
	public boolean isHideSeeMore() {
		return hideSeeMore;
	}

	public ViewsResponse setHideSeeMore(boolean hideSeeMore) {
		this.hideSeeMore = hideSeeMore;
		return this;
	}

	public boolean isLast3Months() {
		return isLast3Months;
	}

	public ViewsResponse setLast3Months(boolean last3Months) {
		isLast3Months = last3Months;
		return this;
	}
}
