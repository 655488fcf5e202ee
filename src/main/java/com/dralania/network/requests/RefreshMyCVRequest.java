/*
 * Refreshes one CV through post(), naming it by cvId appended to the URL path; the reply is kept
 * as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class RefreshMyCVRequest extends AbstractRequest<String> {

    public RefreshMyCVRequest(Context context, Object object, String cvId) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/cv/refresh/"+cvId);
    }

    @Override
    public void execute() {
        post();
    }
}
