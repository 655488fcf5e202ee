/*
 * Reads the jobAlerts JSON array into JobAlert elements and lets callers check, through isValid,
 * whether the reply holds at least one named alert before they use it.
 */
package com.dralania.model.response;

import com.dralania.model.JobAlert;
import com.google.gson.annotations.SerializedName;

public class JobAlertsRersponse {

    @SerializedName("jobAlerts")
    private JobAlert[] jobAlerts;

    public JobAlert[] getJobAlerts() {
        return jobAlerts;
    }

    /**
     * Only element 0 is checked, so later alerts may still have a null name even when this returns
     * true.
     */
    public boolean isValid() {
        return (jobAlerts != null && jobAlerts.length > 0
                && jobAlerts[0].getAlertName() != null);
    }
}
