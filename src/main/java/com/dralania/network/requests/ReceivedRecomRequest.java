/*
 * Fetches recommendations the user has received, by GET with no parameters, passing the tag to the
 * base class.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.ReceivedRecomResponse;
import com.dralania.network.AbstractRequest;

public class ReceivedRecomRequest extends AbstractRequest<ReceivedRecomResponse> {

    public ReceivedRecomRequest(Context context, Object tag) {
        super(context, ReceivedRecomResponse.class, tag);

        String url = "https://api.jobportal.example".concat("/m/social/recommendations/received/");
        setUrl(url);

    }

    @Override
    public void execute() {
        get();
    }
}
