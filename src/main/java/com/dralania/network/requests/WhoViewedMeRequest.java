/*
 * Fetches who viewed the user's profile with get(), sending type as a parameter, and parses the
 * reply into WhoViewedMeResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.WhoViewedMeResponse;
import com.dralania.network.AbstractRequest;

public class WhoViewedMeRequest extends AbstractRequest<WhoViewedMeResponse> {

    public WhoViewedMeRequest(Context context,Object tag, String type) {
        super(context, WhoViewedMeResponse.class, tag);
        setUrl(BASE_URL + "/m/who_viewed_my_profile/");
        // Unlike the visibility search, type is added without any null check.
        addParameter("type",type);
    }

    @Override
    public void execute() {
        get();
    }
}
