/*
 * Requests jobs for one country with a GET and a three-hour expiry. clearCache sets a preference
 * flag; the next instance built reads it, uses -1 instead, and resets the flag, so only that one
 * request is affected.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.text.TextUtils;

import com.dralania.BaytApp;
import com.dralania.model.response.BrowseJobsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;
import com.dralania.utils.UserUtils;

public class BrowseJobsRequest extends AbstractRequest<BrowseJobsResponse> {

    public final static String CACHE_KEY = "CLEAR_BROWSE_JOBS";

    public BrowseJobsRequest(Context context, String countryCode) {
        super(context, BrowseJobsResponse.class, null);
        setUrl("https://api.jobboard.example".concat("/m/jobs/browse-jobs-in-country/"));

        // A null or empty code falls back to the saved country, then to getUserCountryIsoOrUAE,
        // and the result is saved so later calls reuse it.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PrefManager.getInstance(context).getString("BROWSE_JOBS_COUNTRY");
            if (countryCode == null) countryCode = UserUtils.getUserCountryIsoOrUAE(context);
            PrefManager.getInstance(context).putString("BROWSE_JOBS_COUNTRY", countryCode);
        }

        addParameter("iso", countryCode);

        // 3 * 60 * 60 * 1000 = 10,800,000 ms.
        setExpireTime(3 * 60 * 60 * 1000L); // 3 hours

        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            setExpireTime(-1L);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }
    }


    @Override
    public void execute() {
        get();
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }
}
