/*
 * Lists the user's CVs by GET, with no parameters, no tag and no expiry set here.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.MyCVsResponse;
import com.dralania.network.AbstractRequest;

public class MyCVsRequest extends AbstractRequest<MyCVsResponse> {

    public MyCVsRequest(Context context) {
        super(context, MyCVsResponse.class, null);

        String url = "https://api.jobportal.example".concat("/m/mycvs/");
        setUrl(url);

    }

    @Override
    public void execute() {
        get();
    }
}
