/*
 * Checks the job applications screens under Robolectric against the test server, using helpers
 * from ApplyTestSupport and three of its own. titles reads one page of an applications pager,
 * applied signs up a user and applies with their CV to given jobs, and details opens an
 * application's details as a push would. The tests cover Home's applications tab and
 * MyJobApplicationsActivity with their active and expired pages, and the details screen with the
 * links it starts. They also cover withdrawing and promoting an application and the compare
 * screen, whose job titles depend on the premium flag. Direct edits of server users below are made
 * under the state's lock.
 */
package com.dralania;

import static com.dralania.ApplyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobActivity;
import com.dralania.activites.JobApplicationDetailsActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.activites.MyJobApplicationsActivity;
import com.dralania.activites.UpgradeActivity;
import com.dralania.compare.CompareActivity;
import com.dralania.compare.CompareImageView;
import com.dralania.model.AppliedJob;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** My applications, their details, comparing with the other applicants. */
public class ApplyApplicationsTest extends AppTest {

    /** The titles listed on one page of an applications pager. */
    static List<String> titles(ViewPager pager, int page) {
        // instantiateItem hands back the page's fragment from the adapter. Before that fragment
        // has a view, the page counts as having no titles, so a waitFor on it simply polls again.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        List<String> out = new ArrayList<>();
        if (f.getView() == null)
            return out;
        ListView list = f.getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((AppliedJob) list.getAdapter().getItem(i)).getJobTitle());
        return out;
    }

    static State.User applied(State st, int... jobs) {
        State.User u = signUp(st, "m", true, true);
        for (int job : jobs)
            apply(job, Integer.parseInt(u.cv().id));
        return u;
    }

    /** Opens an application's details as a push of type 9 does: with the job id only. */
    static JobApplicationDetailsActivity details(int jobId) {
        // Only EXTRA_JOB is set, so the details screen has to load the application from the job id
        // alone.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JobApplicationDetailsActivity.class).putExtra("EXTRA_JOB", jobId);
        return Robolectric.buildActivity(JobApplicationDetailsActivity.class, push).setup().get();
    }

    @Test
    public void applicationsListActiveAndExpiredAndRefetchOnEachResume() {
        State st = server.state();
        State.User u = applied(st, 10002, 10062);
        // Moves job 10062's posting date back 90 days so that the test expects it on the expired
        // page. The multiplication reaches 1000L last, so the int product 7,776,000 becomes
        // 7,776,000,000 ms as a long. The old value kept in posted is restored in finally, leaving
        // the shared server state as it was for later tests.
        long posted = time(st.jobsById.get(10062), "posted", System.currentTimeMillis() - 90 * 24 * 3600 * 1000L);
        try {
            // Tab 3 is the applications tab, whose fragment holds an inner pager with active
            // applications on page 0 and expired ones on page 1.
            Intent tab = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("EXTRA_GO_TO_PROFILE_TAB", 3);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
            ViewPager tabs = home.findViewById(R.id.viewPager);
            ViewPager pages = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 3)).getView().findViewById(R.id.viewPager);
            waitFor(() -> titles(pages, 0).contains("Java Backend Engineer"));
            assertEquals(List.of("Security Officer"), titles(pages, 1));
            assertTrue(texts(home).contains("Java Backend Engineer"));
            // The rbExpired button must turn the inner pager to page 1.
            click(home, R.id.rbExpired);
            assertEquals(1, pages.getCurrentItem());

            ActivityController<MyJobApplicationsActivity> mine = Robolectric.buildActivity(MyJobApplicationsActivity.class).setup();
            ViewPager minePages = mine.get().findViewById(R.id.viewPager);
            waitFor(() -> titles(minePages, 0).equals(List.of("Java Backend Engineer")) && titles(minePages, 1).equals(List.of("Security Officer")));
            apply(10003, Integer.parseInt(u.cv().id));
            // Pausing and resuming must refetch, so the application made to 10003 in the meantime
            // is expected first on the active page.
            mine.pause().resume();
            waitFor(() -> titles(minePages, 0).equals(List.of("IT Support Specialist", "Java Backend Engineer")));
        } finally {
            time(st.jobsById.get(10062), "posted", posted);
        }
    }

    @Test
    public void detailsFromARowShowTheApplicationLinkOnAndRemoveIt() {
        State st = server.state();
        State.User u = applied(st, 10002);
        ActivityController<MyJobApplicationsActivity> mine = Robolectric.buildActivity(MyJobApplicationsActivity.class).setup();
        ViewPager pages = mine.get().findViewById(R.id.viewPager);
        waitFor(() -> titles(pages, 0).size() == 1);
        ListView list = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        // followed is kept here because giveBack at the end hands the details result back against
        // this intent.
        JobApplicationDetailsActivity details = follow(mine.get(), JobApplicationDetailsActivity.class);
        Intent opened = followed;
        List<String> shown = texts(details);
        assertTrue(shown.containsAll(List.of("Java Backend Engineer", "Active", "Your application has not been viewed yet")));
        AppliedJob job = (AppliedJob) list.getAdapter().getItem(0);
        // baseRank must show the other applications count exactly as the list item holds it, and
        // the rating bar must show the CV relevance parsed to a float, with no tolerance.
        assertEquals(job.getOtherApplicationsCount(), ((TextView) details.findViewById(R.id.baseRank)).getText().toString());
        assertEquals(Float.parseFloat(job.getCvRelevance()), ((RatingBar) details.findViewById(R.id.cvRelevanceRatingBar)).getRating(), 0);

        click(details, R.id.titleTextView);
        Intent title = shadowOf(details).getNextStartedActivity();
        assertEquals(JobActivity.class.getName(), title.getComponent().getClassName());
        assertEquals(10002, title.getIntExtra("BAYT_EXTRA_ID", 0));
        click(details, R.id.companyNameTextView);
        assertEquals(JobSearchResultActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details, R.id.locationTextView);
        assertEquals(JobSearchResultActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Withdrawing closes the screen with RESULT_OK and empties the user's applications on the
        // server.
        click(details, R.id.unApplyTextView);
        waitFor(details::isFinishing);
        assertTrue(u.applications.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        giveBack(mine.get(), opened, details);
        // After the result is given back, a resume refetches, and the active page must then be
        // empty.
        mine.pause().resume();
        waitFor(() -> titles(pages, 0).isEmpty());
    }

    @Test
    public void aPushedIdOpensTheDetailsAndAPromotedApplicationIsNotSentAgain() {
        State st = server.state();
        State.User u = applied(st, 10002);
        // The server answers on its own threads, so the flag is set under the state's lock.
        synchronized (st) {
            u.applications.get(0).highlighted = true;
        }
        JobApplicationDetailsActivity details = details(10002);
        waitForText(details, "Java Backend Engineer");
        TextView promote = details.findViewById(R.id.promoteButton);
        // An application already highlighted on the server shows "Promoted".
        assertEquals("Promoted", promote.getText().toString());
        promote.performClick();
        // There is nothing to wait on, so the test lets 1.5 seconds pass on the looper. No dialog
        // of any kind showing then is taken to mean that the tap started no promotion.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void compareShowsTheApplicantsAndTheTitlesOnlyToPremium() {
        State st = server.state();
        State.User u = applied(st, 10002);
        JobApplicationDetailsActivity details = details(10002);
        waitForText(details, "Java Backend Engineer");
        click(details, R.id.tvCompare);
        CompareActivity compare = follow(details, CompareActivity.class);
        ListView list = compare.findViewById(R.id.lvItems);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = rowTexts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("Career level of applicants", "Top job titles", "Top specialties",
                "Education degree", "Years of experience", "Nationalities of applicants")));
        // Finds a CompareImageView row whose upgrade link is visible; if several are, the last one
        // is used.
        View upgrade = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof CompareImageView && row.findViewById(R.id.tvUpgrade).getVisibility() == View.VISIBLE)
                upgrade = row.findViewById(R.id.tvUpgrade);
        }
        upgrade.performClick();
        Intent next = shadowOf(compare).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        // The upgrade screen must be told that it was opened from compare.
        assertEquals(UpgradeActivity.FROM_COMPARE, next.getIntExtra("from", -1));

        synchronized (st) {
            u.premium = "1";
        }
        // A fresh CompareActivity with the same intent loads the data again, now that the user is
        // premium.
        CompareActivity premium = Robolectric.buildActivity(CompareActivity.class, compare.getIntent()).setup().get();
        ListView premiumRows = premium.findViewById(R.id.lvItems);
        waitFor(() -> premiumRows.getAdapter() != null);
        rows = rowTexts(premiumRows);
        assertFalse(rows.contains("Top job titles"));
        // A premium user sees a counted heading such as "Top 3 job titles" (the regex takes a
        // single digit, so "Top 10" would not match) and the titles themselves, such as "Software
        // Engineer".
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.matches("Top \\d job titles")) && rows.contains("Software Engineer"));
    }
}
