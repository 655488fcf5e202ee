/*
 * Wraps the "ppViews" object as a PublicProfileViews behind a getter; it is null when absent.
 */
package com.dralania.model.response;

import com.dralania.model.newsfeed.PublicProfileViews;
import com.google.gson.annotations.SerializedName;

public class VisibilitySearchResponse {

    @SerializedName("ppViews")
    private PublicProfileViews publicProfileViews;

    public PublicProfileViews getPublicProfileViews() {
        return publicProfileViews;
    }
}
