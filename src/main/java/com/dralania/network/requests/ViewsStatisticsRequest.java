/*
 * Fetches CV view statistics as a raw String with get(), using an expire time of 3 * 3_600_000 =
 * 10,800,000 unless clearCache() has set a one-shot preference flag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class ViewsStatisticsRequest extends AbstractRequest<String> {
    public static final String CACHE_KEY ="CLEAR_STATISTICS";
    public ViewsStatisticsRequest(Context context) {
        super(context, String.class,null);
        setExpireTime(3 * 3_600_000);
        // Reading the flag also resets it, so only the next request built after clearCache() gets
        // -1.
        if(PrefManager.getInstance(context).getBoolean(CACHE_KEY)){
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY,false);
        }
        setUrl(BASE_URL + "/m/cv/views-statistics/");
    }

    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY,true);
    }

    @Override
    public void execute() {
        get();
    }
}
