/*
 * Updates an existing job alert by POST with the alert's id, name, email option and keyword radio,
 * plus whichever of location, keyword and role are set, reading the reply as a String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class EditAlertJobRequest extends AbstractRequest<String> {


    public EditAlertJobRequest(Context context, Object loadingObj, String alertId, String jobLocations, String jobName, int updateType, String alertJobKeyword, String jobCategory, String radio) {
        super(context, String.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/jobs/alerts/update/"));

        // A null location, keyword or role is left out; an empty string is still sent.
        if(jobLocations != null){
            addParameter("job_location", jobLocations);
        }
        if(alertJobKeyword != null){
            addParameter("keyword", alertJobKeyword);
        }
        if(jobCategory != null){
            addParameter("job_role", jobCategory);
        }

        addParameter("alert_name", jobName);
        addParameter("email_options", updateType);
        addParameter("alert_id", alertId);
        addParameter("keyword_radio",radio);

        // Runs when the request is built, before execute.
        JobAlertsRequest.clearCache();
    }

    @Override
    public void execute() {
        post();
    }
}
