/*
 * Applies to a job by posting the job id, the CV id and the cvFilter value, and parses the reply
 * as a SuccesfullJobApplicationResponce; its tag is null.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.SuccesfullJobApplicationResponce;
import com.dralania.network.AbstractRequest;

public class JobApplyRequest extends AbstractRequest<SuccesfullJobApplicationResponce> {
	
	public JobApplyRequest(Context context, int cvid, int jobId, int cvFilter){
		super(context, SuccesfullJobApplicationResponce.class, null);
		setUrl("https://api.jobportal.example".concat("/m/job/apply/"));	
		addParameter("jobid", jobId);
		addParameter("cvid", cvid);
		addParameter("check_cv_job_filter", cvFilter);
	}

	/**
	 * Throws IllegalAccessError, an Error rather than an Exception, so a catch of Exception will
	 * not stop it.
	 */
	@Override
	public void get() {
		throw new IllegalAccessError(
				"only post is supported for this request");
	}

	@Override
	public void execute() {
		post();
	}

}
