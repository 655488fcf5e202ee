package com.dralania.recent.searches;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.model.Job;
import com.dralania.model.RecentSearch;
import com.dralania.model.response.JobSearchResult;
import com.dralania.network.requests.JobSearchRequest;
import com.dralania.utils.PrefManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The last keyword searches, newest first, kept in the preferences. Each remembers the newest job
 * it found, so a later check can count the jobs posted since.
 */
public class RecentSearches {

    private static final String PREF_KEY = "RECENT_SEARCHES";

    private static final int MAX_SEARCHES = 3;

    /**
     * Enough of the newest jobs to count what was posted since the search was made.
     */
    private static final int LATEST_JOBS_COUNT = 20;

    /**
     * The view showing the searches, told to redraw when new counts arrive. Held weakly so it does
     * not keep its screen alive.
     */
    private static WeakReference<RecentSearchesView> sView;

    /**
     * Remembers a search with the newest job on its first page. The same keyword and region
     * replace the earlier entry and move to the top.
     */
    public static void add(String key, String regionName, List<String> regionIso, Job[] jobs) {
        int newestPostId = 0;
        if (jobs != null) {
            for (Job job : jobs) {
                if (job.getJobID() > newestPostId) {
                    newestPostId = job.getJobID();
                }
            }
        }
        List<RecentSearch> searches = load();
        RecentSearch search = new RecentSearch(key, regionName, regionIso, newestPostId, System.currentTimeMillis());
        searches.remove(search);
        searches.add(0, search);
        while (searches.size() > MAX_SEARCHES) {
            searches.remove(searches.size() - 1);
        }
        save(searches);
    }

    /**
     * @return the searches, newest first; empty when there are none
     */
    public static RecentSearch[] get() {
        List<RecentSearch> searches = load();
        return searches.toArray(new RecentSearch[searches.size()]);
    }

    /**
     * Runs each search again, newest jobs first, and stores how many jobs were posted since it was
     * made. The view is redrawn as each answer arrives.
     */
    public static void getLatest(Context context) {
        final List<RecentSearch> searches = load();
        for (final RecentSearch search : searches) {
            List<String> regionIso = search.regionIso != null ? search.regionIso : new ArrayList<String>();
            new JobSearchRequest(context, null, search.key, regionIso, null, 1, LATEST_JOBS_COUNT, -1,
                    null, null, 1, -1, null, null, null) {

                @Override
                public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                    if (result != null) {
                        List<RecentSearch> current = load();
                        int index = current.indexOf(search);
                        if (index >= 0) {
                            RecentSearch latest = current.get(index);
                            latest.numberOfNewJobs = latest.countNewestJobs(result.getJobs());
                            latest.lastUpdate = System.currentTimeMillis();
                            save(current);
                        }

                        RecentSearchesView view = sView != null ? sView.get() : null;
                        if (view != null) {
                            view.refresh();
                        }
                    }
                }
            }.execute();
        }
    }

    static void setView(RecentSearchesView view) {
        sView = new WeakReference<RecentSearchesView>(view);
    }

    private static List<RecentSearch> load() {
        RecentSearch[] searches = PrefManager.getInstance(BaytApp.getAppContext()).getObject(PREF_KEY, RecentSearch[].class);
        if (searches == null) {
            return new ArrayList<RecentSearch>();
        }
        return new ArrayList<RecentSearch>(Arrays.asList(searches));
    }

    private static void save(List<RecentSearch> searches) {
        PrefManager.getInstance(BaytApp.getAppContext()).putObject(PREF_KEY, searches.toArray(new RecentSearch[searches.size()]));
    }
}
