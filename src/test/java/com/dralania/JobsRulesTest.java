/*
 * Checks the rules the job screens keep: the limits on guests, the help overlay, the favourite
 * result and the filters' reset. It reuses the search helpers of JobsTest (results, adapter, jobs)
 * and the navigation helpers of JobsTestSupport (tapRow, next, follow, signIn). In the guest test,
 * the count of opened jobs and the overlay's first showing carry over from one results screen to
 * the next within the test. The favourite test checks both the server's list and the result the
 * job screen sets when it finishes. The reset test checks the fragment manager as well as the
 * form, so a reset that added a second form would fail.
 */
package com.dralania;

import static com.dralania.JobsTest.adapter;
import static com.dralania.JobsTest.jobs;
import static com.dralania.JobsTest.results;
import static com.dralania.JobsTestSupport.follow;
import static com.dralania.JobsTestSupport.next;
import static com.dralania.JobsTestSupport.signIn;
import static com.dralania.JobsTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dralania.activites.FiltersActivity;
import com.dralania.activites.FiltersActivityFragment;
import com.dralania.activites.JobActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.widgets.list.SignInView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The rules the jobs rest on: guest limits, the help overlay, the favourite reported back, the filters' reset. */
public class JobsRulesTest extends AppTest {

    @Test
    public void guestsGetTheSignInCardAndThePromptOnEveryFifthJob() {
        // No sign-in here, so the results are a guest's: row 1 is the sign-in card and the blur
        // overlay covers the list.
        JobSearchResultActivity results = results("team", null, null);
        assertTrue(adapter(results).getItem(1) instanceof SignInView);
        assertEquals(View.VISIBLE, results.findViewById(R.id.rlBlur).getVisibility());
        ListView list = results.findViewById(R.id.listView);
        // Four taps each open a job screen; next takes each started intent off the queue, so the
        // fifth tap's outcome can be seen alone.
        for (int i = 0; i < 4; i++) {
            tapRow(list, 0);
            next(results, JobActivity.class);
        }
        // The fifth tap starts nothing and shows the sign-in prompt instead, yet the tapped job is
        // still marked as viewed.
        tapRow(list, 0);
        assertNull(shadowOf(results).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvSignIn).isShown());
        assertTrue(jobs(adapter(results)).get(0).isViewed());

        // A second results screen no longer shows the overlay, so it appears only the first time.
        JobSearchResultActivity second = results("team", null, null);
        assertEquals(View.GONE, second.findViewById(R.id.rlBlur).getVisibility());
    }

    @Test
    public void jobDetailsReportAFavouriteOnlyWhenItChanged() {
        State.User u = signIn();
        JobSearchResultActivity results = results("Accountant", null, null);
        tapRow(results.findViewById(R.id.listView), 0);
        JobActivity details = follow(results, JobActivity.class);
        // The details load asynchronously; the star is pressed only once the list has its adapter.
        waitFor(() -> details.<ListView>findViewById(R.id.listView).getAdapter() != null);
        View star = details.findViewById(R.id.ivAddRemoveBookmark);
        // Starring and then unstarring leaves the net state unchanged, so the server holds no
        // favourite and the screen finishes cancelled with no result data.
        star.performClick();
        waitFor(() -> JobsTest.starred(details));
        star.performClick();
        waitFor(() -> !JobsTest.starred(details));
        assertTrue(u.favourites.isEmpty());
        details.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
        assertNull(shadowOf(details).getResultIntent());
    }

    @Test
    public void filtersResetReplacesTheFormWithTheIncomingCriteria() {
        JobSearchResultActivity results = results("Engineer", null, null);
        shadowOf(results).clickMenuItem(R.id.action_filter);
        FiltersActivity filters = follow(results, FiltersActivity.class);
        // Changing the gender gives the reset something to undo.
        filters.findViewById(R.id.rbMale).performClick();
        shadowOf(filters).clickMenuItem(R.id.reset);
        // Runs the reset's pending fragment transaction now; exactly one form fragment afterwards
        // shows the form was replaced, not stacked.
        filters.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, filters.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FiltersActivityFragment).count());
        assertTrue(filters.<android.widget.RadioButton>findViewById(R.id.rbAll).isChecked());
    }
}
