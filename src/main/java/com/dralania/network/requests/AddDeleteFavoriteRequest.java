/*
 * Sends an action and a job id to the my-jobs endpoint by GET, reading the reply as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class AddDeleteFavoriteRequest extends AbstractRequest<String> {

    public AddDeleteFavoriteRequest(Context context, String action, int id) {
        super(context, String.class, null);
        setUrl("https://api.jobboard.example".concat("/m/myjobs/"));
        addParameter("action", action);
        addParameter("jobid", id);

        // MyFavoritesRequest's cache is cleared when this request is built, before execute runs
        // and even if it never does.
        MyFavoritesRequest.clearCache();
    }

    @Override
    public void execute() {
        get();
    }
}
