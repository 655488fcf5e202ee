/*
 * Fetches the user profile by GET with no parameters, passing the caller's tag to the base class.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.ProfileResponse;
import com.dralania.network.AbstractRequest;

public class ProfileRequest extends AbstractRequest<ProfileResponse> {

    public ProfileRequest(Context context, Object tag) {
        super(context, ProfileResponse.class, tag);

        String url = "https://api.jobportal.example".concat("/m/user/profile/");
        setUrl(url);

    }

    @Override
    public void execute() {
        get();
    }
}
