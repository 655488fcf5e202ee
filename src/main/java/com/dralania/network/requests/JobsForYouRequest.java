/*
 * Runs the same search as the short JobSearchRequest form, but tags it with an extra marker
 * parameter and gives it a three-hour expiry. clearCache() stores a flag in preferences. The next
 * request constructed reads that flag, takes an expiry of -1 instead and resets the flag.
 * execute() uses GET for a signed-in user and POST otherwise.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.text.format.DateUtils;

import com.dralania.BaytApp;
import com.dralania.model.response.JobSearchResult;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.PrefManager;
import com.dralania.utils.UserUtils;

import java.util.List;

public class JobsForYouRequest extends AbstractRequest<JobSearchResult> {

    public static final String CACHE_KEY = "CLEAR_JOBS_FOR_YOU";


    public JobsForYouRequest(Context context, Object tag, String key, List<String> region, String company, int page,
                             int per_page, int alert_id, String role_id, String career_level_id, boolean post_date_sort) {
        super(context, JobSearchResult.class, tag);
        String url = "https://api.jobportal.example".concat("/m/jobs/search");
        setUrl(url);

        if (alert_id > -1)
            addParameter("alert_id", alert_id);

        if (post_date_sort)
            addParameter("post_date_sort", "1");
        addParameter("key", key);
        addParameter("region", region);

        addParameter("company_name", company);
        addParameter("page", page);
        addParameter("per_page", per_page);

        addParameter("role_id", role_id);

        addParameter("careerlevel", career_level_id);

        // to distinguish request
        addParameter("JOBS_FOR_YOU", "dummy");
        // this is 3 hours
        setExpireTime(3 * DateUtils.HOUR_IN_MILLIS);

        // The flag is reset in the same step it is read. Only the first request built after
        // clearCache() gets -1; later ones keep the three-hour expiry.
        if (PrefManager.getInstance(context).getBoolean(CACHE_KEY)) {
            // CLEARING CACHE
            setExpireTime(-1);
            PrefManager.getInstance(context).putBoolean(CACHE_KEY, false);
        }

    }

    /**
     * Static and Context-free, so any caller can flag a refresh; it uses the application context
     * and affects only requests constructed afterwards.
     */
    public static void clearCache() {
        PrefManager.getInstance(BaytApp.getAppContext()).putBoolean(CACHE_KEY, true);
    }

    @Override
    public void execute() {
        if (UserUtils.getAppUser(getContext()) != null)
            get();
        else
            post();
    }
}
