/*
 * Builds a request for one page of recommended jobs, sending the page number and the page size as
 * parameters, and parses the reply into RecommendedJobsResponse through the base class get().
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.RecommendedJobsResponse;
import com.dralania.network.AbstractRequest;

public class RecommendedJobsRequest extends AbstractRequest<RecommendedJobsResponse> {

    public RecommendedJobsRequest(Context context, int page, int itemsPerPage) {
        super(context, RecommendedJobsResponse.class, null);
        setUrl(BASE_URL + "/m/jobs/recommended/");
        addParameter("page", page);
        addParameter("per_page", itemsPerPage);
    }

    @Override
    public void execute() {
        get();
    }
}
