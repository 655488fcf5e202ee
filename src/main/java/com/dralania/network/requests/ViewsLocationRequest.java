/*
 * Uses the same user-charts endpoint as the industry request but with type views_location_stats;
 * month is fixed at 1 and the reply parses into ViewsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.ViewsResponse;
import com.dralania.network.AbstractRequest;

public class ViewsLocationRequest extends AbstractRequest<ViewsResponse> {

    public ViewsLocationRequest(Context context,Object tag) {
        super(context, ViewsResponse.class, tag);
        setUrl(BASE_URL + "/m/user-charts/");
        addParameter("type","views_location_stats");
        addParameter("month",1);
    }

    @Override
    public void execute() {
        get();
    }
}
