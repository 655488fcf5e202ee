/*
 * Holds one job title with its index, a country name and iso code, and an array of Salary entries,
 * read by Gson from the annotated keys, as an enabled feed item of type 27. Each Salary keeps its
 * numbers as strings and parses them on demand, and sorting uses the parsed average salary.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsFeedJobAvarageSalary implements ViewType {
	private static final long serialVersionUID = -277691728660126990L;

	@SerializedName("jbTitleIndex")
	private String jbTitleIndex;

	@SerializedName("jbTitle")
	private String jbTitle;

	@SerializedName("countyName")
	private String countyName;

	@SerializedName("iso")
	private String iso;

	@SerializedName("salariesObj")
	private Salary[] salaries;

	/**
	 * Static nested; its iso and countyName map the same JSON keys as the outer fields but are
	 * read per entry.
	 */
	public static class Salary implements Comparable<Salary>, Serializable {
		private static final long serialVersionUID = 6058476823270891245L;

		@SerializedName("avg")
		private String avg;

		@SerializedName("count")
		private String count;

		@SerializedName("iso")
		private String iso;

		@SerializedName("countyName")
		private String countyName;

		@SerializedName("avgSalary")
		private String avgSalary;

		@SerializedName("expYrs")
		private String expYrs;

		public String getExpYrs() {
			return expYrs;
		}

		/**
		 * Parses on each call; a null or non-numeric expYrs throws NumberFormatException.
		 */
		public int getExpYrsInt() {
			return Integer.parseInt(expYrs);
		}

		public String getAvg() {
			return avg;
		}

		public String getCount() {
			return count;
		}

		public String getIso() {
			return iso;
		}

		public String getCountyName() {
			return countyName;
		}

		public String getAvgSalary() {
			return avgSalary;
		}

		public int getAvgSalaryInt() {
			return Integer.parseInt(avgSalary);
		}

		/**
		 * Sorts by avgSalary, not avg, highest first: with this=3000 and another=2000, lhs=2000 is
		 * below rhs=3000, giving -1, so this comes first.
		 */
		@Override
		public int compareTo(Salary another) {
			int lhs = another.getAvgSalaryInt();
			int rhs = this.getAvgSalaryInt();
			return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
		}
	}

	public String getIso() {
		return iso;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getJbTitleIndex() {
		return jbTitleIndex;
	}

	public String getJbTitle() {
		return jbTitle;
	}

	public Salary[] getSalaries() {
		return salaries;
	}

	@Override
	public int getType() {
		return 27;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public boolean isValid() {
		return salaries != null && salaries.length > 0;
	}

}
