/*
 * Gson fills jobsApplied from the JSON key of the same name, and the getter hands back that array,
 * or null if the key is absent.
 */
package com.dralania.model.response;

import com.dralania.model.AppliedJob;
import com.google.gson.annotations.SerializedName;

public class AppliedJobsDetailsResponse {

    @SerializedName("jobsApplied")
    private AppliedJob[] jobsApplied;

    public AppliedJob[] getJobsApplied() {
        return jobsApplied;
    }
}
