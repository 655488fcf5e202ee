/*
 * Fetches the user stream of the given type by GET.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.NewsFeedResponse;
import com.dralania.network.AbstractRequest;

public class NewsFeedRequest extends AbstractRequest<NewsFeedResponse> {

    public NewsFeedRequest(Context context, int streamType) {
        super(context, NewsFeedResponse.class, null);
        String url = "https://api.jobportal.example".concat("/m/user-stream/");
        setUrl(url);
        addParameter("type", streamType);
        // callback comes from the base class; its timeout is set to 60,000 ms, one minute, for
        // this request only.
        callback.timeout(60000);
    }

    @Override
    public void execute() {
        get();
    }
}
