/*
 * Fetches a full public profile by GET and parses it as a PrimaryCVResponse, the same type
 * PrimaryCVRequest uses.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;

public class PublicProfileRequest extends AbstractRequest<PrimaryCVResponse> {

    public PublicProfileRequest(Context context, Object tag, String userId) {
        super(context, PrimaryCVResponse.class, tag);
        String url = "https://api.jobportal.example".concat("/m/user/full-public-profile/");
        setUrl(url);
        // A null userId sends no user parameter at all, rather than an empty one.
        if (userId != null)
            addParameter("public_profile_user_id", userId);
    }

    @Override
    public void execute() {
        get();
    }
}
