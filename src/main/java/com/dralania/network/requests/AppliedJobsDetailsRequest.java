/*
 * Loads job applications from the applications endpoint by GET into AppliedJobsDetailsResponse;
 * the caller's loadingObj goes to the base class as given, and no parameters are added.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.AppliedJobsDetailsResponse;
import com.dralania.network.AbstractRequest;

public class AppliedJobsDetailsRequest extends AbstractRequest<AppliedJobsDetailsResponse> {
    public AppliedJobsDetailsRequest(Context context, Object loadingObj) {
        super(context, AppliedJobsDetailsResponse.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/jobs/applications/"));
    }

    @Override
    public void execute() {
        get();
    }
}
