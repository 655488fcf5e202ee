/*
 * Fetches one job's details by GET on a path built from the numeric job tag, with similar jobs
 * requested too; onPreprocessResult unwraps the raw JSON before the base class parses it.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.JobDetailsResponse;
import com.dralania.network.AbstractRequest;

import org.json.JSONObject;

public class JobDetailsRequest extends AbstractRequest<JobDetailsResponse> {

    public JobDetailsRequest(Context context, Object tag, int jobTag) {
        super(context,JobDetailsResponse.class, tag);
        String url = "https://api.jobportal.example".concat(String.format("/m/job/view/%s/",jobTag));
        setUrl(url);
        addParameter("with_similar_jobs","1");
    }

    @Override
    protected String onPreprocessResult(String result) {
        if (result != null) {
            try {
                // The reply must hold a "jobs" array whose first element is itself an array; that
                // inner array's first string replaces the whole result. If any step fails, the
                // trace is printed and the raw text passes through unchanged.
                result = new JSONObject(result).getJSONArray("jobs").getJSONArray(0).getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void execute() {
        get();
    }
}
