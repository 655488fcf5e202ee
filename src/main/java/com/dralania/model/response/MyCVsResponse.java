/*
 * Wraps the CVs JSON array as SimpleCV elements, and the getter returns that array, or null when
 * the key is absent.
 */
package com.dralania.model.response;

import com.dralania.model.SimpleCV;
import com.google.gson.annotations.SerializedName;

public class MyCVsResponse {

    @SerializedName("CVs")
    private SimpleCV[] CVs;

    public SimpleCV[] getCVs() {
        return CVs;
    }
}
