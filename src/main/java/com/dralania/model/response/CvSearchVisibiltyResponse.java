/*
 * Wraps one CvSearchVisibiltyChart read by Gson from the cvSearchs key. The no-arg constructor
 * leaves the field null until it is filled, and the other constructor sets it directly.
 */
package com.dralania.model.response;

import com.dralania.model.CvSearchVisibiltyChart;
import com.google.gson.annotations.SerializedName;

public class CvSearchVisibiltyResponse {
    @SerializedName("cvSearchs")
    private CvSearchVisibiltyChart cvSearchVisibilty;

    public CvSearchVisibiltyResponse() {
    }

    public CvSearchVisibiltyResponse(CvSearchVisibiltyChart cvSearchVisibilty) {
        this.cvSearchVisibilty = cvSearchVisibilty;
    }

    public CvSearchVisibiltyChart getCvSearchVisibilty() {
        return cvSearchVisibilty;
    }
}
