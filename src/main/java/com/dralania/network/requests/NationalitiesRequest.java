/*
 * Reuses CountriesRequest's setup but points it at the nationalities list with a one-week expiry.
 * clearCache() stores a flag. The next constructed request reads it, takes expiry -1 and resets
 * the flag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.utils.PrefManager;

public class NationalitiesRequest extends CountriesRequest {

    public static final String CACHE_KEY = "CLEAR_NATIONALITIES";


    public NationalitiesRequest(Context context, Object tag) {
        super(context, tag);
        // 86,400,000 × 7 = 604,800,000 ms, which still fits in an int.
        setExpireTime(86400000 * 7); // 1 week
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }
        // Set after super(), so it overrides any URL the parent constructor sets.
        setUrl("https://api.jobportal.example".concat("/m/list/nationalities/"));

    }

    @Override
    public void execute() {
        get();
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }
}
