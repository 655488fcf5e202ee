/*
 * Runs each job feature from its entry point in the app against the server held by AppTest,
 * checking both what the screens show and the State that the requests change. The static helpers
 * at the top are shared with JobsRulesTest: adapter unwraps the list's HeaderViewListAdapter, jobs
 * keeps only the Job rows, job and seeded find one job by id or title, and results runs a keyword
 * search through a launcher. When one screen starts another for a result, the test builds the
 * second with start or follow, finishes it, and hands its result back by hand with receiveResult.
 * waitFor polls until the asynchronous requests have filled the views being checked.
 */
package com.dralania;

import static com.dralania.JobsTestSupport.find;
import static com.dralania.JobsTestSupport.follow;
import static com.dralania.JobsTestSupport.launcher;
import static com.dralania.JobsTestSupport.next;
import static com.dralania.JobsTestSupport.row;
import static com.dralania.JobsTestSupport.scroll;
import static com.dralania.JobsTestSupport.signIn;
import static com.dralania.JobsTestSupport.start;
import static com.dralania.JobsTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dralania.activites.ClusterPickerActivity;
import com.dralania.activites.CountriesActivity;
import com.dralania.activites.FiltersActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobActivity;
import com.dralania.activites.JobAlertCreatorActivity;
import com.dralania.activites.JobAlertCustomCreatorActivity;
import com.dralania.activites.JobSearchActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.activites.MyFavoritesActivity;
import com.dralania.activites.MyJobAlertsActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.db.content.JobSearchHistoryQuery;
import com.dralania.model.Country;
import com.dralania.model.Job;
import com.dralania.model.TextPanelItem;
import com.dralania.model.ViewType;
import com.dralania.model.response.JobSearchResult;
import com.dralania.recent.searches.RecentSearches;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.CvScoreView;
import com.dralania.widgets.list.HeaderView;
import com.dralania.widgets.list.JobDetailsView;
import com.dralania.widgets.list.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;

/** Search, filters, job details, favourites and alerts, each from its entry in the app against the stand-in server. */
public class JobsTest extends AppTest {

    /**
     * The results list carries header or footer views, so its adapter is a HeaderViewListAdapter
     * wrapping the BaytAdapter.
     */
    static BaytAdapter adapter(Activity a) {
        ListView list = a.findViewById(R.id.listView);
        return (BaytAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @SuppressWarnings("unchecked")
    static List<Job> jobs(BaytAdapter adapter) {
        // The adapter mixes row types; sign-in cards, suggested keywords, CV score cards and
        // headers are all dropped here.
        List<Job> out = new ArrayList<>();
        for (ViewType v : (List<ViewType>) adapter.getItems())
            if (v instanceof Job)
                out.add((Job) v);
        return out;
    }

    /**
     * Returns null when no Job row has the id, so a missing job makes the caller's next call
     * throw.
     */
    static Job job(BaytAdapter adapter, int id) {
        for (Job j : jobs(adapter))
            if (j.getJobID() == id)
                return j;
        return null;
    }

    /**
     * Looks in the server's seeded jobs and fails with the title itself when no job has it.
     */
    static State.Job seeded(String title) {
        for (State.Job j : server.state().jobs)
            if (j.title.equals(title))
                return j;
        throw new AssertionError(title);
    }

    /** Whether the job screen shows its star filled. */
    static boolean starred(JobActivity details) {
        ImageView star = details.findViewById(R.id.ivAddRemoveBookmark);
        // The star counts as filled only when its drawable was created from fav_blue.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.fav_blue;
    }

    /** Results of a keyword search started as SearchUtils.search does, first page loaded. */
    static JobSearchResultActivity results(String keyword, String regionName, String regionIso) {
        // SearchUtils.search starts the results screen from the launcher; follow builds it, and
        // the wait lasts until the first page has arrived.
        Activity launcher = launcher();
        SearchUtils.search(launcher, keyword, regionName, regionIso);
        JobSearchResultActivity results = follow(launcher, JobSearchResultActivity.class);
        waitFor(() -> !adapter(results).isEmpty());
        return results;
    }

    @Test
    public void searchFromHomeListsServerResultsForASignedInUser() {
        State.User u = signIn();
        State.Cv empty = new State.Cv(); // every section missing: the results carry its score card
        empty.id = server.state().newId();
        u.cvs.add(empty);
        // The first job is made a server favourite and the second is marked viewed only in the
        // local database, so the two flags come from different sources.
        State.Job fav = seeded("Customer Experience Team Lead"), seen = seeded("Chef de Partie");
        u.favourites.add(fav.id);
        BaytContract.ViewedPosts.add(RuntimeEnvironment.getApplication(), seen.id);

        HomeActivity home = start(HomeActivity.class, new Intent());
        SearchView box = find(home.getWindow().getDecorView(), SearchView.class);
        ((AutoCompleteTextView) box.findViewById(R.id.etKeyword)).setText("team");
        box.findViewById(R.id.tvFindJobs).performClick();
        JobSearchResultActivity results = follow(home, JobSearchResultActivity.class);
        BaytAdapter adapter = adapter(results);
        waitFor(() -> !adapter.isEmpty());

        // The seeded jobs give 28 matches for "team"; row 3 of the first page is a suggested
        // keyword.
        assertEquals("28 jobs found", results.getTitle().toString());
        assertTrue(adapter.getItem(3) instanceof JobSearchResult.SuggestedKeyword);
        assertTrue(job(adapter, fav.id).isBookmarked());
        assertTrue(job(adapter, seen.id).isViewed());
        // For a signed-in user, both the alert bar and the help overlay are shown over the
        // results.
        assertEquals(View.VISIBLE, results.findViewById(R.id.flAlertBar).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.rlBlur).getVisibility());
        ListView list = results.findViewById(R.id.listView);
        // Each scroll can load one more page, so scrolling repeats until all 28 jobs and the CV
        // score card for the empty CV are in the list.
        waitFor(() -> {
            scroll(list);
            return jobs(adapter).size() == 28 && adapter.getItems().stream().anyMatch(v -> v instanceof CvScoreView);
        });
        // Sorting by _id DESC puts the newest history row first; it records the keyword together
        // with the result count.
        try (Cursor c = results.getContentResolver().query(JobSearchHistoryQuery.CONTENT_URI, JobSearchHistoryQuery.PROJECTION,
                null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("team", c.getString(JobSearchHistoryQuery._KEYWORD));
            assertEquals(28, c.getInt(JobSearchHistoryQuery._RESULT_COUNT));
        }
        assertEquals("team", RecentSearches.get()[0].key);
    }

    @Test
    public void starOnResultsSavesAFavouriteTheFavouritesScreenLists() {
        State.User u = signIn();
        JobSearchResultActivity results = results("Engineer", null, null);
        ListView list = results.findViewById(R.id.listView);
        Job first = jobs(adapter(results)).get(0);

        // Row 0 holds the first job; the tap must change both the Job object and the server's
        // favourites.
        row(list, 0).findViewById(R.id.ivAddRemoveBookmark).performClick();
        waitFor(first::isBookmarked);
        assertEquals(List.of(first.getJobID()), u.favourites);
        shadowOf(results).clickMenuItem(R.id.action_my_favorites);
        MyFavoritesActivity favs = follow(results, MyFavoritesActivity.class);
        // The favourites screen shows the job after loading it from the server.
        waitFor(() -> texts(favs).contains(first.getJobTitle()));

        // The results screen is still alive behind, so its row can be tapped again to remove the
        // favourite.
        row(list, 0).findViewById(R.id.ivAddRemoveBookmark).performClick();
        waitFor(() -> !first.isBookmarked());
        assertTrue(u.favourites.isEmpty());
    }

    @Test
    public void alertSwitchOnResultsCreatesThenDeletesTheAlert() {
        State.User u = signIn();
        JobSearchResultActivity results = results("Engineer", "Saudi Arabia", "sa,0,0");
        View alertSwitch = results.findViewById(R.id.alertSwitch);
        // The switch has no size until layout runs; only then can its position be compared with
        // the label beside it.
        waitFor(() -> alertSwitch.getWidth() > 0);
        assertTrue("the label ends before the switch", ((ViewGroup) alertSwitch.getParent()).getChildAt(0).getRight() <= alertSwitch.getLeft());
        alertSwitch.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner role = dialog.findViewById(R.id.JobRoleSpinner);
        // The role spinner fills from the server, so the role is chosen only after more than one
        // entry is present.
        waitFor(() -> role.getAdapter().getCount() > 1);
        // Role position 4 is saved as role "4", and frequency position 1 as emailOption 7.
        role.setSelection(4);
        ((Spinner) dialog.findViewById(R.id.JobFrequencySpinner)).setSelection(1);
        dialog.findViewById(R.id.tvSave).performClick();
        // Saving hides the alert bar on the results screen.
        waitFor(() -> results.findViewById(R.id.flAlertBar).getVisibility() == View.GONE);
        State.Alert a = u.alerts.get(0);
        assertEquals("Engineer", a.keyword);
        assertEquals("sa,0,0", a.location);
        assertEquals("4", a.role);
        assertEquals(7, a.emailOption);

        // A new search with the same keyword and location finds the saved alert, so the switch
        // comes up checked.
        JobSearchResultActivity again = results("Engineer", "Saudi Arabia", "sa,0,0");
        org.jraf.android.backport.switchwidget.Switch toggle = again.findViewById(R.id.alertSwitch);
        waitFor(toggle::isChecked);
        // Turning the switch off asks for confirmation first; the positive button deletes the
        // alert and shows a toast.
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Job alert deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(u.alerts.isEmpty());
        assertFalse(toggle.isChecked());
    }

    @Test
    public void filtersRestartTheSearchWithEveryFilterSent() {
        JobSearchResultActivity results = results("Engineer", null, null);
        // Without filters, "Engineer" gives 14 jobs; after the filters set here, only the Civil
        // Engineer job is left.
        assertEquals("14 jobs found", results.getTitle().toString());
        shadowOf(results).clickMenuItem(R.id.action_filter);
        // The filters intent is kept so the filters result can be passed back against it later.
        Intent filtersIntent = next(results, FiltersActivity.class);
        FiltersActivity filters = start(FiltersActivity.class, filtersIntent);
        LinearLayout regions = filters.findViewById(R.id.llRegions);
        RadioGroup salaries = filters.findViewById(R.id.rgSalaries);
        // Regions and salaries load asynchronously, so the wait covers both groups before any is
        // clicked.
        waitFor(() -> regions.getChildCount() > 0 && salaries.getChildCount() > 0);

        pick(filters, R.id.tvLevelMore, "Mid Career");
        pick(filters, R.id.tvIndustryMore, "Construction");
        regions.getChildAt(0).performClick(); // every region off
        for (int i = 1; i < regions.getChildCount(); i++)
            if (((android.widget.CheckBox) regions.getChildAt(i)).getText().equals("Saudi Arabia"))
                regions.getChildAt(i).performClick();
        salaries.getChildAt(2).performClick(); // $2,000
        filters.findViewById(R.id.rbMale).performClick();
        filters.findViewById(R.id.rb7).performClick();
        filters.findViewById(R.id.rbPostDateSort).performClick();
        filters.findViewById(R.id.tvSearch).performClick();

        // The results screen takes the filters result and starts a new results screen with the
        // filtered search.
        shadowOf(results).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        JobSearchResultActivity filtered = follow(results, JobSearchResultActivity.class);
        waitFor(() -> !adapter(filtered).isEmpty());
        assertEquals("1 jobs found", filtered.getTitle().toString());
        assertEquals("Civil Engineer", jobs(adapter(filtered)).get(0).getJobTitle());
    }

    /** Opens a "more" list of the filters and picks one row in single choice. */
    static void pick(FiltersActivity filters, int more, String text) {
        // Opens the picker for that "more" link and builds it from the intent the filters screen
        // started.
        filters.findViewById(more).performClick();
        Intent pickIntent = next(filters, ClusterPickerActivity.class);
        ClusterPickerActivity picker = start(ClusterPickerActivity.class, pickIntent);
        ListView items = picker.findViewById(R.id.lvItems);
        // Every row whose text matches is tapped.
        for (int i = 0; i < items.getCount(); i++)
            if (((com.dralania.model.response.ProfileItemsResponse.Node) items.getItemAtPosition(i)).getText().equals(text))
                tapRow(items, i);
        picker.findViewById(R.id.tvDone).performClick();
        // The picker's result goes back to the filters screen, which then shows the choice.
        shadowOf(filters).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void jobDetailsShowTheJobAndTellTheListOfTheFavourite() {
        State.User u = signIn();
        State.Job civil = seeded("Civil Engineer");
        JobSearchResultActivity results = results("Civil Engineer", null, null);
        ListView list = results.findViewById(R.id.listView);
        tapRow(list, 0);
        Intent detailsIntent = next(results, JobActivity.class);
        JobActivity details = start(JobActivity.class, detailsIntent);
        waitFor(() -> details.<ListView>findViewById(R.id.listView).getAdapter() != null);
        // The company name is read from the server's companies by the job's company key.
        String company = server.state().companies.get(civil.company).name;
        assertTrue(texts(find(details.getWindow().getDecorView(), JobDetailsView.class)).containsAll(List.of("Civil Engineer", company)));
        // The first item is the description panel, and it opens with the company name; the details
        // list also holds a header and five job rows.
        assertTrue(((TextPanelItem) adapter(details).getItem(0)).getDesc().startsWith(company + " is looking for a Civil Engineer"));
        assertTrue(adapter(details).getItems().stream().anyMatch(v -> v instanceof HeaderView));
        assertEquals(5, jobs(adapter(details)).size());

        details.findViewById(R.id.ivAddRemoveBookmark).performClick();
        waitFor(() -> starred(details));
        assertEquals(List.of(civil.id), u.favourites);
        // Share starts a chooser whose wrapped intent carries the job's link built from its id.
        details.findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals("https://www.jobsite.example/en/job/" + civil.id + "/",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Tapping the company name starts a results screen searching by that company.
        find(details.getWindow().getDecorView(), JobDetailsView.class).findViewById(R.id.companyNameTextView).performClick();
        assertEquals(company, next(details, JobSearchResultActivity.class).getStringExtra("EXTRA_COMPANY_NAME"));
        details.finish();
        // Passing the details result back makes the results list mark the first job as bookmarked.
        shadowOf(results).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(jobs(adapter(results)).get(0).isBookmarked());

        // An "iOS" search gives an external job; Apply on it opens its externalUrl with
        // ACTION_VIEW.
        JobSearchResultActivity external = results("iOS", null, null);
        assertTrue(jobs(adapter(external)).get(0).isExternal());
        tapRow(external.findViewById(R.id.listView), 0);
        JobActivity ios = follow(external, JobActivity.class);
        waitFor(() -> ios.<ListView>findViewById(R.id.listView).getAdapter() != null);
        ios.findViewById(R.id.tvApply).performClick();
        Intent tab = shadowOf(ios).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(seeded("iOS Developer").externalUrl, tab.getDataString());
    }

    @Test
    public void favouritesScreenRemovesAJobAndHandsItBack() {
        State.User u = signIn();
        State.Job civil = seeded("Civil Engineer"), site = seeded("Site Engineer");
        u.favourites.add(civil.id);
        u.favourites.add(site.id);
        JobSearchResultActivity results = results("Civil Engineer", null, null);
        assertTrue(jobs(adapter(results)).get(0).isBookmarked());
        shadowOf(results).clickMenuItem(R.id.action_my_favorites);
        Intent favIntent = next(results, MyFavoritesActivity.class);
        MyFavoritesActivity favs = start(MyFavoritesActivity.class, favIntent);
        ListView list = favs.findViewById(R.id.lvMyFavorites);
        // Both favourites have to load before one is removed.
        waitFor(() -> list.getCount() == 2);

        row(list, 0).findViewById(R.id.ivAddRemoveBookmark).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(List.of(site.id), u.favourites);
        // Back sets a result listing the removed jobs, and passing it back clears the bookmark on
        // the results screen.
        favs.onBackPressed();
        ArrayList<Job> removed = shadowOf(favs).getResultIntent().getParcelableArrayListExtra("removedJobs");
        assertEquals(civil.id, removed.get(0).getJobID());
        shadowOf(results).receiveResult(favIntent, Activity.RESULT_OK, shadowOf(favs).getResultIntent());
        assertFalse(jobs(adapter(results)).get(0).isBookmarked());
    }

    @Test
    public void myJobAlertsCreateOpenEditAndDeleteAnAlert() {
        State.User u = signIn();
        Activity launcher = launcher();
        ScreenManager.goToMyJobAlertsScreen(launcher);
        // The controller is kept so the screen can later be paused and resumed to reload its list.
        ActivityController<MyJobAlertsActivity> alertsScreen = org.robolectric.Robolectric.buildActivity(MyJobAlertsActivity.class,
                next(launcher, MyJobAlertsActivity.class)).setup();
        MyJobAlertsActivity alerts = alertsScreen.get();
        LoadingHelperView helper = alerts.findViewById(R.id.loadingHelperView);
        // With no alerts yet, the loading helper offers its create button.
        waitFor(() -> helper.createNewJobAlert.isShown());

        helper.createNewJobAlert.performClick();
        JobAlertCustomCreatorActivity create = follow(alerts, JobAlertCustomCreatorActivity.class);
        Spinner role = create.findViewById(R.id.JobRoleSpinner), region = create.findViewById(R.id.regionsSpinner);
        // Both spinners fill from the server; selections are made only after they hold entries.
        waitFor(() -> role.getAdapter().getCount() > 1 && region.getAdapter().getCount() > 1);
        ((EditText) create.findViewById(R.id.KeywordsEditText)).setText("Engineer");
        role.setSelection(4);
        // Region position 2 is saved as "sa,0,0", frequency position 2 as emailOption 30, and the
        // alert is named "Jobs in Engineering".
        region.setSelection(2);
        ((Spinner) create.findViewById(R.id.JobFrequencySpinner)).setSelection(2);
        create.findViewById(R.id.tvSave).performClick();
        waitFor(create::isFinishing);
        State.Alert a = u.alerts.get(0);
        assertEquals("Jobs in Engineering", a.name);
        assertEquals("4", a.role);
        assertEquals("sa,0,0", a.location);
        assertEquals(30, a.emailOption);

        // Pausing and resuming reloads the list, which now holds the new alert.
        alertsScreen.pause().resume();
        ListView list = alerts.findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
        View alertRow = row(list, 0);
        assertTrue(texts(alertRow).contains("Engineer"));
        alertRow.performClick();
        JobSearchResultActivity byAlert = follow(alerts, JobSearchResultActivity.class);
        waitFor(() -> !adapter(byAlert).isEmpty());
        List<Job> found = jobs(adapter(byAlert));
        // The alert's search title matches the number of jobs loaded, and every job is in Saudi
        // Arabia.
        assertEquals(found.size() + " jobs found", byAlert.getTitle().toString());
        assertTrue(found.stream().allMatch(j -> j.getRegion().endsWith("Saudi Arabia")));

        alertRow.findViewById(R.id.tvEdit).performClick();
        JobAlertCustomCreatorActivity edit = follow(alerts, JobAlertCustomCreatorActivity.class);
        Spinner editRole = edit.findViewById(R.id.JobRoleSpinner);
        // The editor restores the saved role asynchronously, so the wait for position 4 shows it
        // is loaded before saving.
        waitFor(() -> editRole.getSelectedItemPosition() == 4);
        ((EditText) edit.findViewById(R.id.KeywordsEditText)).setText("Civil");
        edit.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "Civil".equals(a.keyword));

        // A new creator is started from the same edit intent to reach the delete action, which
        // asks for confirmation in a dialog.
        JobAlertCustomCreatorActivity delete = start(JobAlertCustomCreatorActivity.class, edit.getIntent());
        delete.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitFor(() -> u.alerts.isEmpty());
    }

    @Test
    public void unreachedSearchFormAndQuickAlertWorkWhenStarted() {
        State.User u = signIn();
        // A single history row with keyword "Nurse" and no region is seeded before the form opens.
        BaytContract.JobSearchHistory.add(RuntimeEnvironment.getApplication(), "Nurse", null, null, 1);
        Activity launcher = launcher();
        ScreenManager.goToJobSearchScreen(launcher);
        JobSearchActivity form = follow(launcher, JobSearchActivity.class);
        ListView history = form.findViewById(R.id.listView);
        waitFor(() -> history.getCount() > 0);
        tapRow(history, 0);
        Intent search = next(form, JobSearchResultActivity.class);
        // Tapping the history row searches its keyword and passes no region.
        assertEquals("Nurse", search.getStringExtra("BAYT_EXTRA_KEYWORD"));
        assertNull(search.getStringExtra("BAYT_EXTRA_REGION_ISO"));
        // Clearing the history asks first; the positive button empties the list.
        form.clearHistory(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history.getCount() == 0);

        ScreenManager.goToJobAlertCreatorScreen(launcher, "Nurse", "qa,0,0");
        JobAlertCreatorActivity quick = follow(launcher, JobAlertCreatorActivity.class);
        // The weekly option is saved as emailOption 7, and the location "qa,0,0" gives the name
        // "Nurse jobs in Qatar".
        quick.findViewById(R.id.weeklyLayout).performClick();
        quick.findViewById(R.id.saveButton).performClick();
        waitFor(() -> !u.alerts.isEmpty());
        assertEquals("Nurse jobs in Qatar", u.alerts.get(0).name);
        assertEquals(7, u.alerts.get(0).emailOption);
        assertEquals("qa,0,0", u.alerts.get(0).location);
    }

    @Test
    public void countryPickerFiltersByPrefixAndReturnsTheCountry() {
        Activity launcher = launcher();
        CountriesActivity picker = start(CountriesActivity.class,
                new Intent(launcher, CountriesActivity.class).putExtra("selectedIso", "sa"));
        ListView list = picker.findViewById(R.id.lvCountries);
        // The list starts with every country the server holds.
        waitFor(() -> list.getAdapter() != null && list.getCount() == server.state().countries.size());
        ((EditText) picker.findViewById(R.id.etSearch)).setText("Zz"); // no country: nothing is left to pick
        // The wait also covers layout, so the empty list has been redrawn before the next filter
        // is typed.
        waitFor(() -> list.getCount() == 0 && !list.isLayoutRequested());
        ((EditText) picker.findViewById(R.id.etSearch)).setText("Sa");
        // The prefix "Sa" leaves exactly one country, and tapping it finishes with that country as
        // the result.
        waitFor(() -> list.getCount() == 1);
        tapRow(list, 0);
        Country chosen = (Country) shadowOf(picker).getResultIntent().getSerializableExtra("selectedCountry");
        assertEquals("sa", chosen.getIso());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
