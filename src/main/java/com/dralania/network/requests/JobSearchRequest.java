/*
 * Builds a job search in two ways. The short constructor adds every filter as given. The long one
 * adds only filters that carry a value. execute() uses GET for a signed-in user and POST
 * otherwise, and the long constructor reads the same user lookup to decide whether to add a device
 * id.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.text.TextUtils;

import com.dralania.model.response.JobSearchResult;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;

import java.util.List;

public class JobSearchRequest extends AbstractRequest<JobSearchResult> {


    /**
     * Key, region, company, page, per_page, role and career level are added even when null or
     * empty; only the alert id and the date sort are conditional.
     */
    public JobSearchRequest(Context context,
                            Object tag,
                            String key,
                            List<String> regionIsoList,
                            String company_name,
                            int page,
                            int per_page,
                            int alert_id,
                            String role_id,
                            String career_level_id,
                            boolean post_date_sort) {
        super(context, JobSearchResult.class, tag);
        String url = "https://api.jobportal.example".concat("/m/jobs/search");
        setUrl(url);
        // Any negative alert id means no alert, so -1 is dropped while 0 and above are sent.
        if (alert_id > -1)
            addParameter("alert_id", alert_id);

        if (post_date_sort)
            addParameter("post_date_sort", "1");
        addParameter("key", key);
        addParameter("region", regionIsoList);

        addParameter("company_name", company_name);
        addParameter("page", page);
        addParameter("per_page", per_page);

        addParameter("role_id", role_id);

        addParameter("careerlevel", career_level_id);

    }

    /**
     * Each filter is skipped when empty or at its unset value, so the server sees only active
     * filters. sort_index is always sent under post_date_sort as a number, unlike the short form's
     * fixed "1".
     */
    public JobSearchRequest(Context context, Object tag, String key, List<String> region, String company, int page, int per_page, int alert_id,
                            String role_id, String career_level_id,int sort_index,int jobFreshnessInDays,String salary_level,String gender,String industry) {
        super(context, JobSearchResult.class, tag);
        String url = "https://api.jobportal.example".concat("/m/jobs/search");
        setUrl(url);
        if (alert_id > -1)
            addParameter("alert_id", alert_id);

        addParameter("post_date_sort", sort_index);

        if(!TextUtils.isEmpty(gender))
            addParameter("gender",gender);

        if(!TextUtils.isEmpty(salary_level))
            addParameter("salary_level",salary_level);

        // -1 marks no freshness limit; every other value, including 0, is sent.
        if(jobFreshnessInDays != -1)
            addParameter("job_freshness_days",jobFreshnessInDays);

        if(!TextUtils.isEmpty(company))
            addParameter("company_name",company);

        // region must be non-null here. A list holding "ALL" anywhere sends no region at all, so
        // ["ALL", "AE"] drops the whole list.
        if(!region.contains("ALL"))
            addParameter("region", region);

        addParameter("page", page);

        addParameter("per_page", per_page);

        if(!TextUtils.isEmpty(role_id))
            addParameter("role_id", role_id);

        if(!TextUtils.isEmpty(key))
            addParameter("key", key);

        if(!TextUtils.isEmpty(career_level_id))
            addParameter("careerlevel", career_level_id);

        if(!TextUtils.isEmpty(industry))
            addParameter("jb_cat_list", industry);

        // Signed-out users get the device id added, and execute() then sends this request as a
        // POST.
        if (UserUtils.getAppUser(getContext()) == null)
            addParameter("android_registration_id", Utils.getDeviceUUID(context));
    }

    @Override
    public void execute() {
        // The same user lookup as the constructor picks the method, so a request built while
        // signed out and executed after sign-in would GET without losing the device id.
        if (UserUtils.getAppUser(getContext()) != null)
            get();
        else
            post();
    }
}
