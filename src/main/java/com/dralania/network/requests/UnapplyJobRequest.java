/*
 * Withdraws an application to one job by sending its numeric id as the jobid parameter through
 * get(); the reply stays a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class UnapplyJobRequest extends AbstractRequest<String> {

    public UnapplyJobRequest(Context context, Object object, int id) {
        super(context, String.class,object);
        setUrl(BASE_URL + "/m/job/unapply/");
        addParameter("jobid", id);
    }

    @Override
    public void execute() {
        get();
    }
}
