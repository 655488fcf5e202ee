/*
 * Loads saved jobs by reusing the job search path with saved_jobs=1, so the reply parses as a
 * JobSearchResult. It caches for one day. clearCache() stores a flag that the next constructed
 * request reads and resets, giving just that request an expiry of -1.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.BaytApp;
import com.dralania.model.response.JobSearchResult;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;

public class MyFavoritesRequest extends AbstractRequest<JobSearchResult> {

    public static final String CACHE_KEY = "CLEAR_FAVORITE_JOBS_CACHE";


    public MyFavoritesRequest(Context context) {
        super(context, JobSearchResult.class, null);
        setExpireTime(86400000); // has to be cached for 1 day.
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }


        String url = "https://api.jobportal.example".concat("/m/jobs/search");
        setUrl(url);

        addParameter("saved_jobs", 1);

    }

    @Override
    public void execute() {
        get();
    }

    /**
     * Static so code that changes favorites can flag a refresh without a Context; it affects only
     * the next request constructed.
     */
    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }
}
