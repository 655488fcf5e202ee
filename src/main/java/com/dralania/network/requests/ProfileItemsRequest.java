/*
 * Fetches profile items by GET with a one-week expiry of 604,800,000 ms. clearCache() stores a
 * flag. The next constructed request reads it, switches to expiry -1 and resets the flag, so later
 * requests cache for a week again.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class ProfileItemsRequest extends AbstractRequest<ProfileItemsResponse> {

    public static final String CACHE_KEY = "CLEAR_PROFILE_ITEMS";


    public ProfileItemsRequest(Context context, Object tag) {
        super(context, ProfileItemsResponse.class, tag);


        setExpireTime(86400000 * 7); // 1 week
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }
        setUrl("https://api.jobportal.example".concat("/m/user/profile/get-items/"));


    }

    /**
     * Static; affects only requests constructed after it runs, not ones already built.
     */
    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }

    @Override
    public void execute() {
        get();
    }
}
