/*
 * Requests chart data on profile views by industry from the shared user-charts endpoint, with type
 * views_industry_stats and month fixed at 1, and parses it into ViewsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.ViewsResponse;
import com.dralania.network.AbstractRequest;

public class ViewsIndustryRequest extends AbstractRequest<ViewsResponse> {

    public ViewsIndustryRequest(Context context,Object object) {
        super(context, ViewsResponse.class, object);
        setUrl(BASE_URL + "/m/user-charts/");
        addParameter("type","views_industry_stats");
        addParameter("month",1);
    }

    @Override
    public void execute() {
        get();
    }
}
