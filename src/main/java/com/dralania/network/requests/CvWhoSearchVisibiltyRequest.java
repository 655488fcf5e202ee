/*
 * Requests chart data from the user-charts endpoint by GET, choosing the chart with a type and a
 * month value, and parses it into WhoSearchCVEmpResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.WhoSearchCVEmpResponse;
import com.dralania.network.AbstractRequest;

public class CvWhoSearchVisibiltyRequest extends AbstractRequest<WhoSearchCVEmpResponse> {
    public CvWhoSearchVisibiltyRequest(Context context, Object loadingObj) {
        super(context, WhoSearchCVEmpResponse.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/user-charts/"));
        addParameter("type","js_emp_location_stats");
        // month is an int parameter fixed at 1.
        addParameter("month",1);
    }

    @Override
    public void execute() {
        get();
    }
}
