/*
 * Drives the home screen's Jobs tab under Robolectric against the test server's state, and checks
 * the intents that its browse list starts. jobsList and openJobsTab locate the JobsFragment's
 * expandable list once its adapter is set. click turns a packed group or child position into a row
 * click, and clickRow taps a row of a SeeMoreJobActivity; after each click the started intent is
 * read back with nextStarted. Values such as the top role and the number of countries are computed
 * from server.state() rather than written in, so the asserts follow the seeded data.
 */
package com.dralania;

import static com.dralania.HomeTestSupport.nextStarted;
import static com.dralania.HomeTestSupport.shown;
import static com.dralania.HomeTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.activites.SeeMoreJobActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.fragments.home.JobsFragment;
import com.dralania.model.response.Holder;
import com.dralania.utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.State;

/** The Jobs tab's browse groups, the see-more lists and the change of location. */
@Config(qualifiers = "w360dp-h1320dp")
public class HomeBrowseTest extends AppTest {

    /**
     * Scans the activity's fragments for the JobsFragment and returns the list in its view.
     * Returns null while no such fragment is attached, which openJobsTab polls on.
     */
    static ExpandableListView jobsList(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof JobsFragment)
                return f.getView().findViewById(R.id.listView);
        }
        return null;
    }

    static ExpandableListView openJobsTab(HomeActivity home) {
        // Waits for the adapter as well as the list, because getFlatListPosition in click can only
        // map positions once the adapter's groups exist.
        waitFor(() -> jobsList(home) != null && jobsList(home).getExpandableListAdapter() != null);
        return jobsList(home);
    }

    static void click(ExpandableListView list, long packedPosition) {
        // Maps the packed (group, child) position to the flat row as the list stands now, so
        // expanded or collapsed groups change the row. The view and id are passed as null and 0.
        list.performItemClick(null, list.getFlatListPosition(packedPosition), 0);
    }

    static Intent clickRow(SeeMoreJobActivity seeMore, int row) {
        ListView rows = seeMore.findViewById(R.id.lvJobs);
        // getChildAt counts only rows that are laid out, so row must fall within the visible part
        // of the list.
        rows.getChildAt(row).performClick();
        return nextStarted();
    }

    /** The role with the most jobs in the country, as the server counts them. */
    private String topRole(String iso) {
        // Tallies jobs per role id for the given country and takes the entry with the largest
        // count. With a tie, the winner depends on HashMap iteration order. get() throws when the
        // country has no jobs.
        Map<String, Integer> counts = new HashMap<>();
        for (State.Job j : server.state().jobs) {
            if (j.country().iso.equals(iso))
                counts.merge(j.role, 1, Integer::sum);
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
    }

    @Test
    public void rolesCitiesAndSeeMoreOpenResultsAndChangeLocationReloadsTheTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ExpandableListView list = openJobsTab(home);
        waitForText(home, "Browse jobs in United Arab Emirates");

        // Child 0 of group 0 is the first role row. Its search must carry the role id that topRole
        // derives for "ae".
        click(list, ExpandableListView.getPackedPositionForChild(0, 0));
        Intent results = nextStarted();
        assertEquals(JobSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(topRole("ae"), results.getStringExtra("BAYT_EXTRA_JOB_ROLE"));
        assertEquals(5, results.getIntExtra("EXTRA_SEARCH_TYPE", 0));

        // Clicking the header of group 0, not one of its children, opens the see-more list of
        // roles, built from the HOLDERS list in the intent.
        click(list, ExpandableListView.getPackedPositionForGroup(0));
        Intent more = nextStarted();
        SeeMoreJobActivity roles = Robolectric.buildActivity(SeeMoreJobActivity.class, more).setup().visible().get();
        ArrayList<Holder> holders = more.getParcelableArrayListExtra("HOLDERS");
        results = clickRow(roles, 1);
        // Row 1 of the see-more list matches holders index 1, so the rows keep the intent's order.
        assertEquals(holders.get(1).getId(), results.getStringExtra("BAYT_EXTRA_JOB_ROLE"));

        // the cities group is the third; its one child opens every city of the country
        click(list, ExpandableListView.getPackedPositionForChild(2, 0));
        SeeMoreJobActivity cities = Robolectric.buildActivity(SeeMoreJobActivity.class, nextStarted()).setup().visible().get();
        ListView cityRows = cities.findViewById(R.id.lvJobs);
        // Finds Dubai's row by scanning the adapter items. The loop has no bound and relies on
        // Dubai being listed.
        int dubai = 0;
        while (!((Holder) cityRows.getItemAtPosition(dubai)).getName().equals("Dubai"))
            dubai++;
        assertTrue(shown(cities).contains("Jobs in Dubai"));
        results = clickRow(cities, dubai);
        // The region extra for a city carries more than the country code, unlike the country-only
        // "qa,0,0" seen in the search tests. The search type also differs from the role search's
        // 5.
        assertEquals("ae,101,0", results.getStringExtra("BAYT_EXTRA_REGION_ISO"));
        assertEquals(3, results.getIntExtra("EXTRA_SEARCH_TYPE", 0));

        String signInCard = RuntimeEnvironment.getApplication().getString(R.string.sign_in_for_jobs);
        // Scrolls to the last row so the sign-in card gets laid out. textView only finds views
        // that exist, hence the wait that follows.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> HomeTestSupport.textView(list, signInCard) != null);
        ((View) HomeTestSupport.textView(list, signInCard).getParent()).findViewById(R.id.tvSignIn).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The change-location row opens a single-choice dialog of countries; waitFor covers the
        // dialog appearing after the click.
        HomeTestSupport.textView(list, RuntimeEnvironment.getApplication().getString(R.string.change_location)).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView countries = dialog.getListView();
        // Checks the row whose item equals "Qatar". The positive button then applies whichever row
        // is checked.
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("Qatar"))
                countries.setItemChecked(i, true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog's handling runs, storing the pick and reloading the
        // tab, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The pick is stored as the ISO code under BROWSE_JOBS_COUNTRY, the same key the next test
        // writes to start on another country.
        assertEquals("qa", PrefManager.getInstance(home).getString("BROWSE_JOBS_COUNTRY"));
        waitForText(home, "Browse jobs in Qatar");
    }

    @Test
    public void aCountryWithoutJobsShowsOnlyCountriesAndTheSignInCardAndSeeMoreIsNoCountry() {
        // Written before the activity is built, since the tab reads the country during setup.
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).putString("BROWSE_JOBS_COUNTRY", "ma");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ExpandableListView list = openJobsTab(home);
        List<String> texts = shown(home);
        assertTrue(texts.contains("Find jobs by country"));
        assertTrue(texts.contains(RuntimeEnvironment.getApplication().getString(R.string.sign_in_for_jobs)));
        assertFalse(texts.contains("Browse jobs by city"));
        // Without jobs in the country, only two groups remain, and the first (countries) has a
        // single child.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        click(list, ExpandableListView.getPackedPositionForGroup(0));
        ArrayList<Holder> countries = nextStarted().getParcelableArrayListExtra("HOLDERS");
        // The full list has no see_more holder. Its size equals the number of distinct countries
        // among the server's jobs, so each such country appears once.
        assertFalse(countries.stream().anyMatch(h -> h.getId().equals("see_more")));
        assertEquals(server.state().jobs.stream().map(j -> j.country()).distinct().count(), countries.size());
    }
}
