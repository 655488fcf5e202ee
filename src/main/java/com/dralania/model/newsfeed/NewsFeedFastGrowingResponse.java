/*
 * Holds a country's iso code and name with an array of GrowRole entries as one enabled feed item
 * of type 22, all read by Gson from the annotated JSON keys. GrowRole keeps the CV count as a
 * string and parses it on demand for sorting.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedFastGrowingResponse implements ViewType {
	private static final long serialVersionUID = 3239930411688148444L;

	@SerializedName("rolesObj")
	private GrowRole[] rolesObj;

	@SerializedName("countryIso")
	private String countryIso;

	@SerializedName("countryName")
	private String countryName;

	public String getCountryIso() {
		return countryIso;
	}

	public String getCountryName() {
		return countryName;
	}

	public GrowRole[] getRolesObj() {
		return rolesObj;
	}

	@Override
	public int getType() {
		return 22;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public class GrowRole implements Comparable<GrowRole>, Serializable {
		private static final long serialVersionUID = 5517007644467739492L;

		@SerializedName("roleName")
		private String roleName;

		@SerializedName("cvCount")
		private String cvCount;

		@SerializedName("avgSalary")
		private String avgSalary;

		public String getRoleName() {
			return roleName;
		}

		public String getCvCount() {
			return cvCount;
		}

		public String getAvgSalary() {
			return avgSalary;
		}

		/**
		 * Parses on every call; a null or non-numeric cvCount throws NumberFormatException.
		 */
		public int getCvCountInt() {
			return Integer.parseInt(cvCount);
		}

		/**
		 * Orders by CV count, highest first: for this=50 and another=10, lhs=10 is below rhs=50,
		 * so the result is -1 and this sorts first.
		 */
		@Override
		public int compareTo(GrowRole another) {
			int rhs = this.getCvCountInt(), lhs = another.getCvCountInt();
			return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
		}
	}
}
