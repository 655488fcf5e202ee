/*
 * Keeps a job-search profile (keyword, role, career level, regions) persisted in preferences under
 * "JOBS_FOR_YOU" and runs a jobs search from it. The profile is loaded when the object is created
 * and may be null. preFill replaces it with values taken from the user's primary CV, and
 * getModelStatus creates a default one when none exists. searchAPI sends the current profile and
 * reports the outcome to the SearchListener, which must be set before search is called.
 */
package com.dralania.jobsForYou;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.requests.JobsForYouRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.utils.PrefManager;
import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class JobsForYou {

    public static final int NO_DATA=0;
    public static final int MISSING_DATA=1;
    public static final int PERFECT_DATA=2;


    /**
     * Allowed region codes. A CV or device country is kept only if it appears in this set.
     */
    private final static HashSet<String> goodCountries = new HashSet<>(Arrays.asList("dz","bh","eg","in","iq","jo","kw","lb","ly","ma","om","pk","qa","sa","lk","tn",
            "ae","ye"));
    private SearchListener listener;

    JobsForYouModel model = JobsForYouModel.get();

    /**
     * On a 200 response this builds a fresh model, replacing any loaded one, saves it and calls
     * the listener passed here, not the search listener field. On other status codes nothing
     * happens and the listener is never called.
     */
    public void preFill(final Context context, final PreFillListener listener) {
        new PrimaryCVRequest(context, null, null) {
            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    result.parseCVExperiences();
                    model = new JobsForYouModel();
                    model.keyword = result.getCv_title();
                    // The keyword starts as the whole CV title and is then narrowed to the first
                    // non-blank trimmed part split on ',', '|' or ';'. For example, " |Android
                    // Developer; Java" gives "Android Developer". If every part is blank, the
                    // whole title stays.
                    for(String s:result.getCv_title().split(",|\\||;")){
                        if(!TextUtils.isEmpty(s.trim())){
                            model.keyword = s.trim();
                            break;
                        }
                    }
                    if (result.getExperiences() != null && result.getExperiences().size() > 0) {
                        // The role comes from the first experience entry only.
                        model.roleId = ((PrimaryCVExperiences) result.getExperiences().get(0)).getRolesListOrg();
                    }
                    // Residence country from the CV is preferred, with the device country ISO as
                    // the fallback. Since the model is new, region holds at most one entry when
                    // the filter loop below runs.
                    if(result.getResidenceCountryRich()!=null) {
                        model.region.add(result.getResidenceCountryRich().getCountryCode());
                    } else if(Utils.getDeviceCountryIso(context) != null) {
                        model.region.add(Utils.getDeviceCountryIso(context));
                    }
                    if (!TextUtils.isEmpty(result.getCareer_level())) {
                        model.careerLevelId = result.getCareer_level_org();
                    }
                    for(int i=0;i<model.region.size();i++){
                        if(!goodCountries.contains(model.region.get(i))){
                            model.region.remove(i);
                        }
                    }
                    // The five fixed codes are always appended after filtering. A residence code
                    // such as "sa" can therefore appear twice, because no de-duplication is done.
                    model.region.add("bh");
                    model.region.add("kw");
                    model.region.add("qa");
                    model.region.add("sa");
                    model.region.add("ae");
                    model.preFilled = true;
                    model.save();

                    listener.onPreFill();
                }
            }
        }.execute();
    }

    public JobsForYouModel getModel() {
        return model;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Classifies the profile. When it is null, this creates and saves a default with the five
     * fixed codes plus the device country if allowed, and returns NO_DATA. A later call then
     * returns MISSING_DATA because keyword is still empty. careerLevelId is not checked.
     */
    public int getModelStatus() {
        if(model == null){
            model = new JobsForYouModel();
            model.region.add("bh");
            model.region.add("kw");
            model.region.add("qa");
            model.region.add("sa");
            model.region.add("ae");
            if(goodCountries.contains(Utils.getDeviceCountryIso(BaytApp.getAppContext()))){
                model.region.add(Utils.getDeviceCountryIso(BaytApp.getAppContext()));
            }
            model.save();
            return NO_DATA;
        }else if (TextUtils.isEmpty(model.keyword) || TextUtils.isEmpty(model.roleId)) {
            return MISSING_DATA;
        }

        return PERFECT_DATA;
    }

    public void search(final Context context) {

        searchAPI(context);
    }

    /**
     * Searches with the current model's keyword, regions, role and career level. A 200 with a null
     * body counts as no result, while any other status counts as failure. The model is saved again
     * only on a non-null success.
     */
    private void searchAPI(final Context context) {
        new JobsForYouRequest(context, null, model.keyword,model.region, null, 1, 10,-1,
                model.roleId,model.careerLevelId,true){
            @Override
            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                if(status.getCode() == 200){
                    if(result !=null) {
                        model.save();
                        listener.onSuccess(result);
                    }else {
                        listener.onNoResult();
                    }
                }else {
                    listener.onFailed();
                }
            }
        }.execute();

    }

    public interface SearchListener {
        void onSuccess(JobSearchResult searchResults);

        void onNoResult();

        void onFailed();
    }

    /**
     * Public fields are persisted through PrefManager's object storage. lastSearchId is carried
     * along but not set in this class.
     */
    public static class JobsForYouModel {
        public String keyword;
        public String roleId;
        public String careerLevelId;
        public ArrayList<String> region= new ArrayList<>();
        public int lastSearchId;
        public boolean preFilled;

        public void save() {
            PrefManager.getInstance(BaytApp.getAppContext()).putObject("JOBS_FOR_YOU", this);
        }

        public static JobsForYouModel get() {
            return PrefManager.getInstance(BaytApp.getAppContext()).getObject("JOBS_FOR_YOU", JobsForYouModel.class);
        }

        /**
         * Clears the stored profile by writing null, so a later get() can return null and
         * getModelStatus then rebuilds the default.
         */
        public static void delete() {
            PrefManager.getInstance(BaytApp.getAppContext()).putObject("JOBS_FOR_YOU", null);
        }
    }

    public interface PreFillListener {
        void onPreFill();
    }
}
