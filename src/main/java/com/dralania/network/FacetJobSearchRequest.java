/*
 * Configures a GET request to the job search endpoint, sending the query under the key parameter
 * and reading the reply as a FacetJobSearchResult.
 */
package com.dralania.network;

import android.content.Context;

import com.dralania.model.response.FacetJobSearchResult;

public class FacetJobSearchRequest extends AbstractRequest<FacetJobSearchResult> {
    public FacetJobSearchRequest(Context context, Object tag, String query) {
        super(context, FacetJobSearchResult.class, tag);
        setUrl("https://api.jobboard.example" + "/m/jobs/search");
        addParameter("key", query);
        addParameter("new_search", 1);
        // The groups value is a single comma-separated string of field names, sent as one
        // parameter.
        addParameter("groups", "jb_role_original,Jb_career_level_id_original,Jb_salary_range,Jb_industry_id_original,jb_location_country_iso,Jb_gender_int");
    }

    @Override
    public void execute() {
        get();
    }
}
