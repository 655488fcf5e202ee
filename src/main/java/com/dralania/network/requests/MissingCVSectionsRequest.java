/*
 * Fetches which CV sections are missing, by GET, with a one-day expiry. clearCache() stores a
 * flag. The next request constructed reads it, swaps its expiry to -1 and resets the flag, so only
 * that single request is affected.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class MissingCVSectionsRequest extends AbstractRequest<MissingCVSectionsResponse> {

    public static final String CACHE_KEY = "CLEAR_MISSING_CV_SECTIONS";

    public MissingCVSectionsRequest(Context context, Object tag) {
        super(context, MissingCVSectionsResponse.class, tag);
        setExpireTime(86400000); // has to be cached for 1 day.
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }
        setUrl("https://api.jobportal.example".concat("/m/missing-cv-sections/"));

    }

    @Override
    public void execute() {
        get();
    }

    /**
     * Static so code that edits the CV can flag a refresh without a Context; requests already
     * constructed keep the expiry they were built with.
     */
    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }
}
