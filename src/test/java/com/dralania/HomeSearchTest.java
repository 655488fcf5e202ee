/*
 * Drives the search box at the top of the Jobs tab and the recent-search rows beneath it. The
 * first test types a keyword until the suggestions offer a title, picks a region in the spinner,
 * checks the search intent, then switches the language and rebuilds HomeActivity from the intent
 * the switch starts. The second test runs a search in JobSearchResultActivity so that
 * RecentSearches keeps it. It then posts one matching job and checks that the Jobs tab counts one
 * new job and that tapping the row runs the search again. holds compares an adapter's items by
 * their toString.
 */
package com.dralania;

import static com.dralania.HomeBrowseTest.openJobsTab;
import static com.dralania.HomeTestSupport.nextStarted;
import static com.dralania.HomeTestSupport.shown;
import static com.dralania.HomeTestSupport.textView;
import static com.dralania.HomeTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Adapter;
import android.widget.Spinner;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.model.Country;
import com.dralania.model.RecentSearch;
import com.dralania.recent.searches.RecentSearches;
import com.dralania.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.State;

/** The search box at the top of the Jobs tab, and the recent searches under it. */
@Config(qualifiers = "w360dp-h1320dp")
public class HomeSearchTest extends AppTest {

    /**
     * Linear scan over the adapter, comparing each item's toString with item.
     */
    static boolean holds(Adapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i).toString()))
                return true;
        }
        return false;
    }

    @Test
    public void searchBoxSuggestsFromTheAssetDatabaseFindsByKeywordAndRegionAndSwitchesToArabic() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ExpandableListView list = openJobsTab(home);
        AutoCompleteTextView keyword = list.findViewById(R.id.etKeyword);
        // typed letter by letter: each letter filters the suggestions that the one before fetched
        keyword.setText("and");
        // The 500 ms pause lets the fetch for "and" finish before "andr" narrows its results.
        HomeTestSupport.settle(500);
        keyword.setText("andr");
        waitFor(() -> holds(keyword.getAdapter(), "Android Developer"));
        keyword.setText("Android Developer");

        Spinner regions = list.findViewById(R.id.spLocation);
        // Opening the spinner lets its regions load; the wait stops once Qatar is listed.
        regions.performClick();
        waitFor(() -> holds(regions.getAdapter(), "Qatar"));
        for (int i = 0; i < regions.getCount(); i++) {
            if (regions.getItemAtPosition(i).toString().equals("Qatar"))
                regions.setSelection(i);
        }
        list.findViewById(R.id.tvFindJobs).performClick();
        Intent results = nextStarted();
        assertEquals(JobSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Android Developer", results.getStringExtra("BAYT_EXTRA_KEYWORD"));
        assertEquals("Qatar", results.getStringExtra("BAYT_EXTRA_REGION"));
        // The search carries the region's display name and its code, "qa,0,0" for the whole
        // country.
        assertEquals("qa,0,0", results.getStringExtra("BAYT_EXTRA_REGION_ISO"));

        // Switching to Arabic stores "ar" and finishes this activity. The restart intent is taken
        // from nextStarted to build the Arabic screen.
        textView(list, "Arabic").performClick();
        assertEquals("ar", PrefManager.getInstance(home).getString("BAYT_KEY_APP_LANGUAGE"));
        assertTrue(home.isFinishing());
        HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().visible().get();
        openJobsTab(arabic);
        // the switch now offers English, and the screen speaks Arabic
        assertTrue(shown(arabic).contains("الإنجليزية"));
        assertTrue(shown(arabic).contains("وظيفة"));
        // the tab strip runs in the pager's order, as its indicator and scrolling assume
        ViewGroup tabs = (ViewGroup) ((ViewGroup) arabic.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0);
        // The first tab starts at left 0 under Arabic as well.
        assertEquals(0, tabs.getChildAt(0).getLeft());
    }

    @Test
    public void aSearchFromResultsIsRememberedAndTheJobsTabCountsItsNewJobsAndRunsItAgain() {
        // Builds by hand the intent that a keyword search would start, with search type 1.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), JobSearchResultActivity.class)
                .putExtra("BAYT_EXTRA_KEYWORD", "Android").putExtra("EXTRA_SEARCH_TYPE", 1);
        JobSearchResultActivity results = Robolectric.buildActivity(JobSearchResultActivity.class, search).setup().visible().get();
        // The title showing a count of 1 signals that the search has loaded.
        waitFor(() -> results.getTitle().equals(results.getString(R.string.job_result_count, 1)));
        // The newest recent search is at index 0. It keeps the keyword and the id of the newest
        // matching post, 10001.
        RecentSearch remembered = RecentSearches.get()[0];
        assertEquals("Android", remembered.key);
        assertEquals(10001, remembered.newestPostId);

        // A job modelled on 10001 is newer than the remembered post, so the tab counts one new
        // job.
        State.Job posted = HomeTestSupport.postJob(server, 10001, "Android Engineer");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
            ExpandableListView list = openJobsTab(home);
            waitForText(home, home.getString(R.string.new_jobs_count, 1));
            ((View) textView(list, "Android").getParent().getParent()).performClick();
            Intent again = nextStarted();
            assertEquals("Android", again.getStringExtra("BAYT_EXTRA_KEYWORD"));
            // The repeated search is flagged with EXTRA_RECENT.
            assertTrue(again.getBooleanExtra("EXTRA_RECENT", false));
        } finally {
            HomeTestSupport.removeJob(server, posted);
        }
    }
}
