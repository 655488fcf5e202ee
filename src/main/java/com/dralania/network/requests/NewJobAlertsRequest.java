/*
 * Fetches the user's job alerts by GET with a one-day expiry. When the preference under CACHE_KEY
 * is true, the request takes expiry -1 and resets that preference. This class has no clearCache()
 * and never sets the flag to true itself.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.NewJobAlertsRersponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class NewJobAlertsRequest extends AbstractRequest<NewJobAlertsRersponse> {

    public static final String CACHE_KEY = "CLEAR_MY_ALERTS_CACHE";


    public NewJobAlertsRequest(Context context, Object tag) {
        super(context, NewJobAlertsRersponse.class, tag);

        setExpireTime(86400000); // has to be cached for 1 day.
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }

        setUrl("https://api.jobportal.example".concat("/m/jobs/alerts/"));
    }

    @Override
    public void execute() {
        get();
    }
}
