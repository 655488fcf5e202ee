/*
 * Reads the jobAlerts JSON array into NewJobAlert elements. isValid treats the reply as usable
 * only when the array is non-null, non-empty and its first alert has a non-null name.
 */
package com.dralania.model.response;

import com.dralania.model.NewJobAlert;
import com.google.gson.annotations.SerializedName;

public class NewJobAlertsRersponse {

    @SerializedName("jobAlerts")
    private NewJobAlert[] jobAlerts;

    public NewJobAlert[] getJobAlerts() {
        return jobAlerts;
    }

    /**
     * Only element 0 is checked, so later alerts may still have no name even when this returns
     * true.
     */
    public boolean isValid() {
        return (jobAlerts != null && jobAlerts.length > 0
                && jobAlerts[0].getAlertName() != null);
    }
}
