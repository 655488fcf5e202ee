package com.dralania.model;

/**
 * A recommended job: the same JSON as {@link Job}, shown as row type 6.
 */
public class RecommendedJob extends Job {

	private static final long serialVersionUID = -4205530722496404551L;

	@Override
	public int getType() {
		return VIEW_TYPE_RECOMMENDE_JOB;
	}
}
