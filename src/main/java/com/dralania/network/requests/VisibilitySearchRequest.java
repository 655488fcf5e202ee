/*
 * Fetches people visibility search results with get(), optionally filtered by type, with an expire
 * time of 3 * 3_600_000 = 10,800,000 that a one-shot clearCache() flag can replace with -1.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class VisibilitySearchRequest extends AbstractRequest<VisibilitySearchResponse> {
    public static final String CACHE_KEY ="CLEAR_VISIBILITY_SEARCH";
    public VisibilitySearchRequest(Context context,String type) {
        super(context, VisibilitySearchResponse.class, null);
        setExpireTime(3 * 3_600_000);
        // One flag covers every type: whichever request is built next after clearCache() gets -1
        // and clears the flag, whatever its type.
        if(PrefManager.getInstance(context).getBoolean(CACHE_KEY)){
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY,false);
        }
        // A null type sends no type parameter at all.
        if(type!=null)
            addParameter("type",type);
        setUrl(BASE_URL + "/m/people/visibilty-search/");
    }

    @Override
    public void execute() {
        get();
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY,true);
    }
}
