/*
 * Fetches the recommendations the user has given with get() and parses them into
 * SentRecomResponse; nothing is sent beyond the URL.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.SentRecomResponse;
import com.dralania.network.AbstractRequest;

public class SentRecomRequest extends AbstractRequest<SentRecomResponse> {

    public SentRecomRequest(Context context,Object tag) {
        super(context, SentRecomResponse.class, tag);
        setUrl(BASE_URL + "/m/social/recommendations/given/");
    }

    @Override
    public void execute() {
        get();
    }
}
