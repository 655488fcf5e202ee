/*
 * Fetches the latest career articles by GET, with no parameters, no tag and no expiry set here.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.LatestArticlesResponse;
import com.dralania.network.AbstractRequest;

public class LatestArticlesRequest extends AbstractRequest<LatestArticlesResponse> {

    public LatestArticlesRequest(Context context) {
        super(context, LatestArticlesResponse.class, null);
        String url = "https://api.jobportal.example".concat("/m/career-articles/latest/");
        setUrl(url);
    }

    @Override
    public void execute() {
        get();
    }
}
