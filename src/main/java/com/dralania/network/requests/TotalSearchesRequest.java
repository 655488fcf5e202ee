/*
 * Fetches the CV search visibility totals with get(), using an expire time of 3*3_600_000 =
 * 10,800,000 unless clearCache() has set a one-shot preference flag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.CvSearchesResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class TotalSearchesRequest extends AbstractRequest<CvSearchesResponse> {
    public static final String CACHE_KEY ="CLEAR_TOTAL_SEARCH";
    public TotalSearchesRequest(Context context) {
        super(context, CvSearchesResponse.class, null);
        setExpireTime(3*3_600_000);
        // The first request built after clearCache() uses -1 and clears the flag, so that request
        // alone skips the normal expire time.
        if(PrefManager.getInstance(context).getBoolean(CACHE_KEY)){
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY,false);
        }
        setUrl(BASE_URL + "/m/cv/visibilty-search/");
    }

    @Override
    public void execute() {
        get();
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY,true);
    }
}
