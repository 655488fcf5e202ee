/*
 * Checks the jobs-for-you card on the Jobs tab and its full list in JobsForYouActivity, for a
 * signed-in user whose CV drives the matching. card finds the JobsForYouLayout inside the tab's
 * list. jobs counts only Job items, so footers and extra cards stay out of page counts. The first
 * test adds eleven jobs to the server and removes them in a finally block, so later tests see the
 * seeded set again. The second test drives the customise dialog, choosing roles through pickRole.
 */
package com.dralania;

import static com.dralania.HomeBrowseTest.openJobsTab;
import static com.dralania.HomeTestSupport.find;
import static com.dralania.HomeTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobActivity;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.jobsForYou.JobsForYouActivity;
import com.dralania.model.Job;
import com.dralania.widgets.EndlessListView;
import com.dralania.widgets.list.JobResultView;
import com.dralania.widgets.list.JobsForYouLayout;
import com.dralania.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The jobs-for-you card in the Jobs tab and its full list. */
@Config(qualifiers = "w360dp-h1320dp")
public class HomeJobsForYouTest extends AppTest {

    static JobsForYouLayout card(HomeActivity home) {
        // Goes through openJobsTab, so the list and its adapter exist before the search for the
        // card view.
        return find(openJobsTab(home), JobsForYouLayout.class);
    }

    /** The job rows of the list, without its extra cards. */
    static long jobs(JobsForYouActivity list) {
        EndlessListView rows = list.findViewById(R.id.listView);
        // Counts positions whose adapter item is a Job. Loading footers and other card items do
        // not count.
        return IntStream.range(0, rows.getCount()).filter(i -> rows.getItemAtPosition(i) instanceof Job).count();
    }

    @Test
    public void theCardShowsTheCvsJobsAndViewAllOpensAListOfTheSameJobsThatPagesStarsAndAsksForARating() {
        State.User user = HomeTestSupport.signIn(server, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        LinearLayout cards = card(home).findViewById(R.id.jobsList);
        waitFor(() -> cards.getChildCount() > 0);
        // A new JobsForYou instance returns the model built from the CV: the sought position as
        // keyword, role id "7", and regions that include "ae".
        JobsForYou.JobsForYouModel model = new JobsForYou().getModel();
        assertEquals(user.cv().f("position_sought"), model.keyword);
        assertEquals("7", model.roleId);
        assertTrue(model.region.contains("ae"));
        // the seeded openings that match the demo CV's title, role and career level in its regions
        assertEquals("5 jobs and view all", 6, cards.getChildCount());
        // Keeps the first text of each of the five job rows, the titles compared later with the
        // full list.
        List<String> onCard = IntStream.range(0, 5).mapToObj(i -> texts(cards.getChildAt(i)).get(0)).collect(Collectors.toList());
        // eleven new openings like them in the UAE
        int like = server.state().jobs.stream().filter(j -> j.role.equals("7") && j.careerLevel.equals("3")
                && j.country().iso.equals("ae")).findFirst().get().id;
        // Each posted job is modelled on job like. Eleven of them plus the six seeded matches give
        // the 17 that the list title counts.
        List<State.Job> posted = new ArrayList<>();
        for (int i = 0; i < 11; i++)
            posted.add(HomeTestSupport.postJob(server, like, "Senior Software Engineer"));
        // The finally block removes the posted jobs even when an assert fails.
        try {
            cards.getChildAt(0).performClick();
            assertEquals(JobActivity.class.getName(), nextStarted().getComponent().getClassName());
            // Child 5 is the view-all row that follows the five job rows.
            cards.getChildAt(5).performClick();
            Intent all = nextStarted();
            assertEquals(6, all.getIntExtra("EXTRA_SEARCH_TYPE", 0));

            JobsForYouActivity list = Robolectric.buildActivity(JobsForYouActivity.class, all).setup().visible().get();
            // The first page holds 10 jobs. Selecting near the end below loads the remaining 7,
            // for 17.
            waitFor(() -> jobs(list) == 10);
            assertEquals(list.getString(R.string.jobs_for_you_count, 17), list.getTitle());
            EndlessListView rows = list.findViewById(R.id.listView);
            // scrolled to the last job, above the loading footer
            rows.setSelection(rows.getCount() - 2);
            waitFor(() -> jobs(list) == 17);
            List<String> listed = IntStream.range(0, rows.getCount()).mapToObj(rows::getItemAtPosition)
                    .filter(o -> o instanceof Job).map(o -> ((Job) o).getJobTitle()).collect(Collectors.toList());
            // The eleven new jobs come first, so the card's five sit at indices 11 to 15.
            // subList's end of 16 is exclusive.
            assertEquals(onCard, listed.subList(11, 16));
            // Scrolls back to the top and idles the looper so the first row view is laid out
            // before find looks for it.
            rows.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            JobResultView first = find(rows, JobResultView.class);
            first.findViewById(R.id.ivAddRemoveBookmark).performClick();
            // Reads the job id from the adapter at the row view's position, because find returns
            // the view rather than its item.
            int starred = ((Job) rows.getItemAtPosition(rows.getPositionForView(first))).getJobID();
            // Polls the server state until the user's favourites hold the job, since the star is
            // saved asynchronously.
            waitFor(() -> user.favourites.contains(starred));

            // the rating is asked on every second opening of the list, until it is given
            JobsForYouActivity again = Robolectric.buildActivity(JobsForYouActivity.class, all).setup().visible().get();
            // Building the list a second time is the opening that shows the rating dialog, so the
            // test waits for it to be showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog rating = ShadowDialog.getLatestDialog();
            ((RatingBar) rating.findViewById(R.id.rbJobsForYou)).setRating(4);
            rating.findViewById(R.id.tvSubmit).performClick();
            // After submitting, the counter under RATING_DIALOG_SHOW_KEY reads 0. The default of 1
            // passed to getInteger tells an absent key apart.
            assertEquals(0, PrefManager.getInstance(again).getInteger("RATING_DIALOG_SHOW_KEY", 1));
        } finally {
            for (State.Job j : posted)
                HomeTestSupport.removeJob(server, j);
        }
    }

    @Test
    public void customiseSavesThePreferencesAndAReopenedDialogShowsTheSavedRoleNotACancelledPick() {
        HomeTestSupport.signIn(server, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        JobsForYouLayout card = card(home);
        LinearLayout cards = card.findViewById(R.id.jobsList);
        waitFor(() -> cards.getChildCount() > 0);

        card.findViewById(R.id.tvCustomize).performClick();
        Dialog customise = ShadowDialog.getLatestDialog();
        TextView role = customise.findViewById(R.id.jobRoleTxt);
        // The role field fills in asynchronously from the saved model, so the test waits for the
        // saved role before changing it.
        waitFor(() -> role.getText().toString().equals("Information Technology"));
        pickRole(role, "Engineering");
        // Cancel closes the dialog without storing the pick, which the reopened dialog then
        // confirms.
        customise.findViewById(R.id.tvCancel).performClick();

        card.findViewById(R.id.tvCustomize).performClick();
        customise = ShadowDialog.getLatestDialog();
        TextView reopened = customise.findViewById(R.id.jobRoleTxt);
        assertEquals("Information Technology", reopened.getText().toString());
        pickRole(reopened, "Engineering");
        ((TextView) customise.findViewById(R.id.etKeyword)).setText("Civil Engineer");
        // Saving stores both the keyword and the picked role. The card reloads and shows the new
        // keyword on the home screen.
        customise.findViewById(R.id.tvSave).performClick();
        JobsForYou.JobsForYouModel saved = new JobsForYou().getModel();
        assertEquals("Civil Engineer", saved.keyword);
        assertEquals("4", saved.roleId);
        waitFor(() -> HomeTestSupport.shown(home).contains("Civil Engineer"));
    }

    /**
     * Opens the role picker, checks each row whose item equals name, confirms with the positive
     * button, and idles the looper so the choice lands in the text view. If no row matches,
     * nothing is checked.
     */
    private static void pickRole(TextView role, String name) {
        role.performClick();
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = roles.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).equals(name))
                items.setItemChecked(i, true);
        }
        roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
