/*
 * Fetches a CV by GET. With an id it uses a per-CV path, and without one it uses the base CV path.
 * Only the form without an id touches expiry: it always sets -1 and resets the stored clear flag
 * if it is set. RecommendationActionRequest also calls clearCache() from its constructor.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class PrimaryCVRequest extends AbstractRequest<PrimaryCVResponse> {

    public static final String CACHE_KEY = "CLEAR_PRIMARY_CV";


    public PrimaryCVRequest(Context context, String cv_id, Object tag) {
        super(context, PrimaryCVResponse.class, tag);

        if (cv_id != null) {
            // The id is appended as a path segment with no trailing slash and no encoding.
            String url = "https://api.jobportal.example".concat("/m/cv/" + cv_id);
            setUrl(url);

        } else {
            // Every request without an id gets -1 whether or not the flag is set; the flag check
            // below only resets the flag.
            setExpireTime(-1);
            if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
                // CLEARING CACHE
                setExpireTime(-1);
                PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
            }

            String url = "https://api.jobportal.example".concat("/m/cv/");
            setUrl(url);
        }
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }


    @Override
    public void execute() {
            get();
    }
}
