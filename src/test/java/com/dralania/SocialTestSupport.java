/*
 * Provides the social-area tests with shared helpers in three groups. The first seeds the server's
 * State with users, messages, profile views, CV searches, recommendations and invitations, each
 * dated relative to now. The second signs in through the app's own login request and starts the
 * app at Home. The third finds, reads and taps texts and list rows in a window. Helpers that draw
 * ids from State.newId hold the State's lock while they build and store the record. The screen
 * helpers poll through waitFor, so they cope with content that loads later, and they turn a
 * timeout into an AssertionError listing what was shown.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.WelcomeActivity;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.State;

/** Helpers of the social-area tests: fresh accounts, signing in as the app does, and reading screens. */
public abstract class SocialTestSupport extends AppTest {

    /**
     * Each test starts as after a sign-out, which empties the cache of answers (MoreFragment.signOut):
     * cached GET answers would otherwise carry one test's account into the next.
     */
    @Before
    public void emptyAnswerCache() {
        AbstractRequest.clearCache();
    }

    /**
     * Shared State of the test server, which the seeding helpers write and tests read back, for
     * example to look up a seeded user's title.
     */
    protected static State state() {
        return server.state();
    }

    /** A fresh account (password secret123), so one test's messages and views touch no other test. */
    protected static State.User newUser(String first, String last) {
        State st = state();
        // Locking the State makes drawing the id and storing the user one step for any other code
        // that locks the same object.
        synchronized (st) {
            State.User u = new State.User();
            u.id = st.newId();
            u.email = first.toLowerCase() + u.id + "@example.com";
            u.password = "secret123";
            u.firstName = first;
            u.lastName = last;
            u.country = "ae";
            u.emailConfirmed = true;
            // For example, Sara, Odeh and id 12 give sara-odeh-12; signIn later saves this as the
            // user's profile URL.
            u.publicProfileName = (first + "-" + last + "-" + u.id).toLowerCase();
            st.users.put(u.id, u);
            return u;
        }
    }

    /**
     * Stores a message between two users, marked read or unread. It is timed minutesAgo minutes
     * before now.
     */
    protected static State.Message message(State.User from, State.User to, String subject, String body, int minutesAgo, boolean read) {
        State st = state();
        synchronized (st) {
            State.Message m = new State.Message();
            // The message id is the next State id parsed as an int, so newId must return digits
            // here or parseInt throws.
            m.id = Integer.parseInt(st.newId());
            m.from = from.id;
            m.to = to.id;
            m.subject = subject;
            m.body = body;
            m.read = read;
            // The long literal keeps the product in long arithmetic; for example, 90 minutes back
            // is 5,400,000 ms before now.
            at(m, System.currentTimeMillis() - minutesAgo * 60000L);
            st.messages.add(m);
            return m;
        }
    }

    /**
     * Adds straight to the owner's own list of views, with viewer holding the viewing user's id as
     * a string.
     */
    protected static State.ProfileView view(State.User owner, String viewer, int daysAgo) {
        State.ProfileView v = new State.ProfileView();
        v.viewer = viewer;
        // An extra hour is subtracted, so daysAgo 1 lands 25 hours back, past the one-day mark
        // instead of exactly on it.
        at(v, System.currentTimeMillis() - daysAgo * 86400000L - 3600000L);
        owner.profileViews.add(v);
        return v;
    }

    protected static void search(State.User owner, String employer, String keyword, int daysAgo) {
        State.CvSearch x = new State.CvSearch();
        x.employer = employer;
        x.keyword = keyword;
        // Unlike views, searches are dated exactly daysAgo whole days back, with no extra hour.
        at(x, System.currentTimeMillis() - daysAgo * 86400000L);
        owner.cvSearches.add(x);
    }

    /**
     * from and to are user ids. The relation is always Colleague, the subsection is empty and the
     * time is one day back.
     */
    protected static State.Recommendation recommendation(String from, String to, String text, boolean published) {
        State st = state();
        synchronized (st) {
            State.Recommendation r = new State.Recommendation();
            r.id = st.newId();
            r.from = from;
            r.to = to;
            r.relation = "Colleague";
            r.text = text;
            r.published = published;
            r.subsection = "";
            at(r, System.currentTimeMillis() - 86400000L);
            st.recommendations.add(r);
            return r;
        }
    }

    protected static State.Invitation invitation(String from, String to, String text) {
        State st = state();
        synchronized (st) {
            State.Invitation i = new State.Invitation();
            i.id = st.newId();
            i.from = from;
            i.to = to;
            i.message = text;
            // Invitations are always dated one hour before now.
            at(i, System.currentTimeMillis() - 3600000L);
            st.invitations.add(i);
            return i;
        }
    }

    /** Sets the server-side time of a seeded-style record (the field is the server's own). */
    protected static void at(Object record, long time) {
        try {
            // Looked up on the record's own class, so the object passed must declare a long field
            // named time. A missing field becomes an AssertionError that fails the test.
            java.lang.reflect.Field f = record.getClass().getDeclaredField("time");
            f.setAccessible(true);
            f.setLong(record, time);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as SignInFragment does: the login request, then the user and its cookies saved. */
    protected static void signIn(State.User u) {
        // The one-slot array lets the anonymous callback hand the saved user back; its becoming
        // non-null is what waitFor polls for.
        final AppUser[] saved = new AppUser[1];
        new EmailLoginRequest(RuntimeEnvironment.getApplication(), null, u.email, u.password) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                AppUser appUser = new AppUser();
                appUser.setId(result.getUserInfo().getUserId());
                appUser.setEmail(u.email).setPassword(u.password).setType(AppUser.UserType.EMAIL);
                // Saving the answer's cookies with the user is what lets later requests in the
                // test run as this user, as the login test in AbstractRequestTest shows.
                appUser.setCookies(status.getCookies());
                appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                UserUtils.saveUser(getContext(), appUser);
                saved[0] = appUser;
            }
        }.execute();
        // execute returns before the answer arrives, so signIn blocks here until the callback has
        // saved the user.
        waitFor(() -> saved[0] != null);
    }

    /** The program's start: WelcomeActivity, the splash, then Home on the given tab. */
    protected static HomeActivity startHome(int tab) {
        // setup runs Welcome through create, start and resume. Welcome then starts Home itself,
        // and next waits for that.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        HomeActivity home = next(welcome, HomeActivity.class);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        return home;
    }

    /** Follows the screen that from started (waiting for it), and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        // Polling catches a screen that is started later from a callback. getNextStartedActivity
        // consumes the intent it returns, so each started screen is found only once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails when from started some screen other than type, comparing class names taken from
        // the intent's component.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building with the captured intent passes its extras to the new screen.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The texts shown, after waiting until each wanted one is among them. */
    protected static List<String> waitForTexts(Activity a, String... wanted) {
        final List<String> shown = new ArrayList<>();
        try {
            waitFor(() -> {
                // shown is refilled on each poll, so after a timeout it holds the last texts seen,
                // which the error message then reports.
                shown.clear();
                shown.addAll(texts(a.getWindow().getDecorView()));
                for (String w : wanted)
                    if (shown.stream().noneMatch(t -> t.contains(w)))
                        return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("wanted " + List.of(wanted) + ", shown " + shown);
        }
        return shown;
    }

    /**
     * The rows of the visible list that has a row showing text, each row's texts joined by " | ",
     * every row built as the list would build it when scrolled to (headers and footers included).
     */
    protected static List<String> rows(Activity a, String text) {
        return rows(a.getWindow().getDecorView(), text);
    }

    /**
     * On success, out holds the rows of the first list found with a matching row.
     */
    protected static List<String> rows(View root, String text) {
        final List<String> out = new ArrayList<>();
        try {
            waitFor(() -> rows(root, text, out));
        } catch (AssertionError e) {
            throw new AssertionError("no list shows " + text + ": " + texts(root));
        }
        return out;
    }

    /**
     * Searches depth-first, and an invisible view hides its whole subtree. Rows are built fresh by
     * getView with no recycled view, so rows off screen are included. out is cleared for each list
     * tried and keeps only the last list's rows when nothing matches.
     */
    private static boolean rows(View v, String text, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            out.clear();
            for (int i = 0; i < list.getCount(); i++)
                out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
            if (out.stream().anyMatch(r -> r.contains(text)))
                return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (rows(((ViewGroup) v).getChildAt(i), text, out))
                    return true;
        return false;
    }

    /** The visible view showing text (the innermost one). */
    protected static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return v instanceof TextView && ((TextView) v).getText().toString().contains(text) ? v : null;
    }

    /** Taps the view showing text, or the nearest parent of it that listens for taps. */
    protected static void tap(Activity a, String text) {
        View[] v = new View[1];
        waitFor(() -> {
            v[0] = withText(a.getWindow().getDecorView(), text);
            // Climbs to the first ancestor with a click listener. Past the root the parent is not
            // a View, so the chain ends at null and waitFor polls again.
            while (v[0] instanceof View && !v[0].hasOnClickListeners())
                v[0] = v[0].getParent() instanceof View ? (View) v[0].getParent() : null;
            return v[0] != null;
        });
        v[0].performClick();
    }

    /** Taps the row that shows text, in whichever visible list holds it (scrolled or not), as the list's own item click. */
    protected static void clickRow(Activity a, String text) {
        try {
            waitFor(() -> clickRow(a.getWindow().getDecorView(), text));
        } catch (AssertionError e) {
            throw new AssertionError("no row shows " + text + ": " + texts(a.getWindow().getDecorView()));
        }
    }

    /**
     * The click goes through performItemClick with the built row, its position and its id, so the
     * list's item click listener runs as on a real tap, even for a row scrolled out of view.
     */
    private static boolean clickRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, text) != null)
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickRow(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }
}
