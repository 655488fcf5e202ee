/*
 * Posts the questionnaire answers for one job, passed in as a single prebuilt string, with no tag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class SubmitQuestionnaireRequest extends AbstractRequest<String> {
    public SubmitQuestionnaireRequest(Context context, int jobId, String answersObj) {
        super(context, String.class, null);
        // The job id goes both into the URL path and into the job_id parameter.
        setUrl(BASE_URL + "/m/questionnaire/submit/" + jobId);
        addParameter("job_id", jobId);
        addParameter("answersObj", answersObj);
    }

    @Override
    public void execute() {
        post();
    }
}
