/*
 * Robolectric tests that drive a signed-in account through the More tab against a stub server
 * whose State they seed and read back directly. Each test makes a user with newAccount, signs in
 * and starts HomeActivity, then uses waitFor on a condition before asserting anything that
 * finishes off the main thread. When a flow restarts a screen, the test builds a fresh activity
 * from the Intent that next gives for the old one, so it checks the screen as the app reopens it.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.androidquery.util.AQUtility;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobActivity;
import com.dralania.activites.MyFavoritesActivity;
import com.dralania.activites.MyJobAlertsActivity;
import com.dralania.activites.MyRecommendationsActivity;
import com.dralania.activites.RecommendedJobsActivity;
import com.dralania.activites.SettingsActivity;
import com.dralania.activites.UpgradeActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.messages.MessagesActivity;
import com.dralania.model.AppUser;
import com.dralania.model.Job;
import com.dralania.model.SimpleProfileItem;
import com.dralania.utils.PrefManager;
import com.dralania.utils.UserUtils;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The More tab: its rows and counts, sign-out, the language, recommended jobs. */
public class AccountMoreTest extends AccountTestSupport {

    /**
     * Returns the count text of the first row whose title matches exactly; callers treat an empty
     * count as not yet loaded.
     */
    private static String count(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SimpleProfileItem item = (SimpleProfileItem) list.getAdapter().getItem(i);
            if (item.getTitle().equals(title))
                return item.getCount();
        }
        // A missing title fails the test here instead of returning null, so a renamed row shows up
        // by name.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void signOutEndsTheSessionAndOpensHomeAsAGuest() throws Exception {
        // Both the push registration id and the cache files are checked before sign-out, so the
        // later checks show they were cleared.
        State.User u = newAccount();
        signIn(u);
        ActivityController<HomeActivity> home = startHome();
        ListView more = moreTab(home.get(), "Sign out");
        assertNotEquals("", GCMRegistrar.getRegistrationId(home.get()));
        assertTrue(AQUtility.getCacheDir(home.get()).list().length > 0);

        // The temp file's modification time marks the moment before sign-out; cached files are
        // compared with it below.
        File before = File.createTempFile("sign-out", null);
        before.deleteOnExit();
        tapRow(more, "Sign out");
        // Sign-out finishes home; waiting for that keeps the checks below from running ahead of
        // the sign-out work.
        waitFor(home.get()::isFinishing);
        assertNull(UserUtils.getAppUser(home.get()));
        // Session values are user ids, so zero matches means the server side dropped this user's
        // session too.
        assertEquals(0, server.state().sessions.values().stream().filter(u.id::equals).count());
        assertEquals("", GCMRegistrar.getRegistrationId(home.get()));
        // answers still on their way when the cache was cleared may be stored afterwards
        for (File cached : AQUtility.getCacheDir(home.get()).listFiles())
            assertTrue(cached.lastModified() >= before.lastModified());
        // The rebuilt home offers Sign in on its More tab, showing the app came back as a guest.
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class, next(home.get())).setup().get();
        moreTab(guest, "Sign in");
    }

    @Test
    public void languageRestartsEveryScreenInArabicAndTheSearchBoxSwitchesBack() throws Exception {
        State.User u = newAccount();
        signIn(u);
        ActivityController<HomeActivity> home = startHome();
        // Settings is open before the change, so the test can check that it is finished and
        // reopened as well as home.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapRow(moreTab(home.get(), "Sign out"), "Language");
        assertTrue(AQUtility.getCacheDir(home.get()).list().length > 0);
        File before = File.createTempFile("language", null);
        before.deleteOnExit();
        // clickOnItem(1) picks the dialog's second entry; the next assert shows that entry stores
        // "ar".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("ar", PrefManager.getInstance(home.get()).getString("BAYT_KEY_APP_LANGUAGE"));
        for (File cached : AQUtility.getCacheDir(home.get()).listFiles())
            assertTrue(cached.lastModified() >= before.lastModified());
        assertTrue(home.get().isFinishing() && settings.isFinishing());
        // Settings is reopened as itself, so the user comes back to the screen where the change
        // was made.
        assertEquals(SettingsActivity.class.getName(), next(settings).getComponent().getClassName());

        HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, next(home.get())).setup().get();
        // The Arabic screen is looked up by an Arabic row title, then must show Arabic text and
        // lay out right to left.
        moreTab(arabic, "تسجيل الخروج");
        assertTrue(texts(arabic.getWindow().getDecorView()).contains("المزيد"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // The language also reaches the stub user on the server, asynchronously, hence the wait.
        waitFor(() -> "ar".equals(u.language));

        // The switch on the rebuilt screen stores "en" at once, but the LTR layout shows only on
        // another rebuilt HomeActivity.
        arabic.findViewById(R.id.tvChangeLanguage).performClick();
        assertEquals("en", PrefManager.getInstance(arabic).getString("BAYT_KEY_APP_LANGUAGE"));
        HomeActivity english = Robolectric.buildActivity(HomeActivity.class, next(arabic)).setup().get();
        moreTab(english, "Sign out");
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void moreTabCountsTheUsersThingsAndEachRowOpensItsScreen() {
        State st = server.state();
        State.User u = newAccount();
        // Seeds, under the State's lock, two favourites, one alert, one message and one invitation
        // for this user, matching the counts 2, 1, 1 and 1 asserted below.
        synchronized (st) {
            u.favourites.add(st.jobs.get(0).id);
            u.favourites.add(st.jobs.get(1).id);
            State.Alert alert = new State.Alert();
            // Alert and message ids are ints in State, so the string from newId is parsed; the
            // invitation keeps it as a string.
            alert.id = Integer.parseInt(st.newId());
            alert.name = "Java";
            alert.keyword = "java";
            alert.keywordRadio = "1";
            u.alerts.add(alert);
            State.Message m = new State.Message();
            m.id = Integer.parseInt(st.newId());
            m.from = "2001";
            m.to = u.id;
            m.subject = "Hello";
            st.messages.add(m);
            State.Invitation invitation = new State.Invitation();
            invitation.id = st.newId();
            invitation.from = "2002";
            invitation.to = u.id;
            st.invitations.add(invitation);
        }
        signIn(u);
        ActivityController<HomeActivity> home = startHome();
        ListView more = moreTab(home.get(), "Sign out");
        // The five counts arrive separately, so every one must be non-empty before any is
        // compared.
        waitFor(() -> !count(more, "My favorite jobs").isEmpty() && !count(more, "Recommended jobs").isEmpty()
                && !count(more, "My job alerts").isEmpty() && !count(more, "My messages").isEmpty() && !count(more, "My recommendations").isEmpty());
        assertEquals("2", count(more, "My favorite jobs"));
        assertEquals("1", count(more, "My job alerts"));
        assertEquals("1", count(more, "My messages"));
        assertEquals("1", count(more, "My recommendations"));
        // Recommended jobs were not seeded, so only a positive count is checked.
        assertTrue(Integer.parseInt(count(more, "Recommended jobs")) > 0);

        // Registers a share target for text/plain ACTION_SEND so Invite friends has an app to
        // resolve; its package is what that row is expected to open.
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.whatsapp";
        share.activityInfo.name = "com.whatsapp.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        // Each pair is a row title and what tapping it opens: an activity class name, with the
        // settings screen extra where one is set, or a URI or package for rows that leave the app.
        String[][] rows = {
                {"Upgrade to Premium", UpgradeActivity.class.getName()},
                {"My messages", MessagesActivity.class.getName()},
                {"My job alerts", MyJobAlertsActivity.class.getName()},
                {"Recommended jobs", RecommendedJobsActivity.class.getName()},
                {"My favorite jobs", MyFavoritesActivity.class.getName()},
                {"My recommendations", MyRecommendationsActivity.class.getName()},
                {"Notification settings", SettingsActivity.class.getName() + " EXTRA_NOTIFICATION_SETTINGS"},
                {"About us", SettingsActivity.class.getName() + " EXTRA_ABOUT"},
                {"Rate our app", "https://play.google.com/store/apps/details?id=com.dralania&hl=en"},
                {"Invite friends", "com.whatsapp"},
                {"Report a problem", "mailto:mobile@jobsapp.example"}};
        for (String[] row : rows) {
            tapRow(more, row[0]);
            Intent opened = shadowOf(home.get()).getNextStartedActivity();
            Intent inner = opened.getParcelableExtra(Intent.EXTRA_INTENT);
            // The started intent becomes one comparable string: the component plus settings extra
            // when explicit; else, for a wrapper carrying EXTRA_INTENT as Intent.createChooser
            // makes, the inner intent's data or package; else the intent's own data.
            String shown = opened.getComponent() != null
                    ? opened.getComponent().getClassName() + (opened.hasExtra("EXTRA_SETTING_SCREEN") ? " " + opened.getStringExtra("EXTRA_SETTING_SCREEN") : "")
                    : inner != null ? (inner.getData() != null ? inner.getData().toString() : inner.getPackage()) : opened.getDataString();
            // The row title is the failure message, so a mismatch names its row.
            assertEquals(row[0], row[1], shown);
        }
    }

    @Test
    public void recommendedJobsListTheServersJobsOpenThemAndStarSavesOne() {
        State.User u = newAccount();
        signIn(u);
        RecommendedJobsActivity activity = Robolectric.buildActivity(RecommendedJobsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The list fills only after the server answers, so the test waits for a first row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        Job job = (Job) list.getAdapter().getItem(0);
        // The title is checked against the stub server's job of the same id, proving the rows come
        // from its answer.
        assertEquals(server.state().jobsById.get(job.getJobID()).title, job.getJobTitle());

        // A null view is enough for the item listener; the detail screen must receive the job id
        // under BAYT_EXTRA_ID.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(job.getJobID(), details.getIntExtra("BAYT_EXTRA_ID", 0));

        ((BaytAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.ivAddRemoveBookmark).performClick();
        // The star is tapped on a freshly built row view; once the bookmark lands, this job is the
        // first of the server's favourites.
        waitFor(job::isBookmarked);
        assertEquals(job.getJobID(), (int) u.favourites.get(0));
    }

    @Test
    public void googleSignOutCanStartAgainFromAMoreTabBuiltAgain() {
        List<Throwable> swallowed = new ArrayList<>();
        // AQuery's exception handler is replaced so errors on its threads are collected, and the
        // last assert demands none.
        AQUtility.setExceptionHandler((thread, e) -> swallowed.add(e));
        State.User u = newAccount();
        signIn(u);
        // The saved user is retyped as a Google account so that sign-out takes the Google path.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                UserUtils.getAppUser(RuntimeEnvironment.getApplication()).setType(AppUser.UserType.GOOGLE));
        ActivityController<HomeActivity> home = startHome();
        tapRow(moreTab(home.get(), "Sign out"), "Sign out");
        // Play services are missing here, so the Google sign-out can't connect and says so
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        // After the tabs are rebuilt, a second sign-out must still start: the progress dialog it
        // shows has to close.
        home.get().reloadViewPager();
        tapRow(moreTab(home.get(), "Sign out"), "Sign out");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The handler is reset before asserting, so a failing assert leaves no collecting handler
        // behind for later tests.
        AQUtility.setExceptionHandler(null);
        assertEquals(new ArrayList<>(), swallowed);
    }
}
