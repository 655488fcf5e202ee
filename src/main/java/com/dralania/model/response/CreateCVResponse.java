/*
 * Holds the id read from the cv_id JSON key, readable and writable through its getter and setter.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class CreateCVResponse {

    @SerializedName("cv_id")
    private String cvId;

    public String getCvId() {
        return cvId;
    }

    public void setCvId(String cvId) {
        this.cvId = cvId;
    }
}
