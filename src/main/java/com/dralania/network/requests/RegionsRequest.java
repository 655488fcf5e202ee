/*
 * Fetches the region list with get(), using a long expire time unless clearCache() has raised a
 * one-shot preference flag, which the next request built here consumes.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class RegionsRequest extends AbstractRequest<RegionsResponse> {

    public static final String CACHE_KEY ="CLEAR_REGIONS";

    public RegionsRequest(Context context,Object tag) {
        super(context, RegionsResponse.class, tag);
        setExpireTime(604800000);
        // Only the first request built after clearCache() gets -1, because the flag is reset
        // straight away; every later request falls back to 604800000.
        if(PrefManager.getInstance(context).getBoolean(CACHE_KEY)){
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY,false);
        }
        setUrl(BASE_URL +"/m/regions/list/");
    }
    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY,true);
    }

    @Override
    public void execute() {
        get();
    }
}
