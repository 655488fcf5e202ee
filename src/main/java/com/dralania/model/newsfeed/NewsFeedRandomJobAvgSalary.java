/*
 * Wraps a NewsFeedJobAvarageSalary and passes its iso, country, title and salaries through under
 * type 35, reporting itself not enabled where the wrapped object is enabled.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.ViewType;

public class NewsFeedRandomJobAvgSalary implements ViewType {
	private static final long serialVersionUID = 6725999969888570400L;
	private NewsFeedJobAvarageSalary avarageSalary;

	public NewsFeedRandomJobAvgSalary(NewsFeedJobAvarageSalary avarageSalary) {
		this.avarageSalary = avarageSalary;
	}

	/**
	 * Every getter reads the wrapped object, so it must be non-null before any of them runs.
	 */
	public String getIso() {
		return avarageSalary.getIso();
	}

	public String getCountyName() {
		return avarageSalary.getCountyName();
	}

	public String getJbTitle() {
		return avarageSalary.getJbTitle();
	}

	public NewsFeedJobAvarageSalary.Salary[] getSalaries() {
		return avarageSalary.getSalaries();
	}

	@Override
	public int getType() {
		return 35;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

}
