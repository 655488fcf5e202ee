/*
 * Requests application insight for one job by GET, sending the job id as a parameter and passing
 * no tag to the base class.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.JobInsightResponse;
import com.dralania.network.AbstractRequest;

public class JobInsightRequest extends AbstractRequest<JobInsightResponse> {

    public JobInsightRequest(Context context, int job_id) {
        super(context, JobInsightResponse.class, null);
        String url = "https://api.jobportal.example".concat("/m/get-mobile-applications-insight/");
        setUrl(url);
        // Concatenating with "" turns the int into its decimal text, so 42 is sent as "42".
        addParameter("jb_id", job_id + "");

    }

    @Override
    public void execute() {
        get();
    }


}
