/*
 * Holds Gson-parsed lists of job seeker and employer viewers, together with server-supplied totals
 * for each group. It acts as an always-enabled ViewType item with type code 21.
 */
package com.dralania.model.response;

import com.dralania.model.EmployeeView;
import com.dralania.model.JobSeekerView;
import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

public class WhoViewedMeResponse implements ViewType{
	
	private static final long serialVersionUID = 8872855786185165439L;

	@SerializedName("job_seeker_viewers")
	private JobSeekerView[] jobSeekerViews;
	@SerializedName("employer_viewers")
	private EmployeeView[] employeeViews;
	/**
	 * The totals come straight from the JSON, default to 0 when absent, and are never checked
	 * against the array lengths.
	 */
	@SerializedName("total_results_jobseekers")
	private int total_results_jobseekers;
	@SerializedName("total_results_employers")
	private int total_results_employers;
	
	public JobSeekerView[] getJobSeekerViews() {
		return jobSeekerViews;
	}
	public EmployeeView[] getEmployeeViews() {
		return employeeViews;
	}
	public int getTotal_results_jobseekers() {
		return total_results_jobseekers;
	}
	public int getTotal_results_employers() {
		return total_results_employers;
	}
	@Override
	public int getType() {
		return 21;
	}
	@Override
	public boolean isEnabled() {
		return true;
	}
}
