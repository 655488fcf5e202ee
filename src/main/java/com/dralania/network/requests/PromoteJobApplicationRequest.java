/*
 * Promotes the application for one job by POSTing the job id.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class PromoteJobApplicationRequest extends AbstractRequest<String> {

    public PromoteJobApplicationRequest(Context context, Object tag, int job_id) {
        super(context, String.class, tag);
        String url = "https://api.jobportal.example".concat("/m/job/promote-application");
        setUrl(url);
        addParameter("jb_id", job_id);
    }

    /**
     * Overridden to throw IllegalAccessError, so any direct call to get() fails at once and only
     * post(), which execute() uses, reaches the server.
     */
    @Override
    public void get() {
        throw new IllegalAccessError("only post is supported for this request");
    }

    @Override
    public void execute() {
        post();
    }
}
