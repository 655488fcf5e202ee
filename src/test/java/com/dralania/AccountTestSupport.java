package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.WelcomeActivity;
import com.dralania.model.SimpleProfileItem;
import com.dralania.network.AbstractRequest;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** Shared steps of the account tests: accounts on the server, signing in, Home and its More tab. */
public abstract class AccountTestSupport extends AppTest {

    /** AQuery keeps its response cache in one directory for the whole run: each test starts as a fresh install. */
    @Before
    public void emptyResponseCache() {
        AbstractRequest.clearCache();
    }

    /** A new account on the stand-in server, as if registered earlier; its password is "pw" + id. */
    protected static State.User newAccount() {
        State st = server.state();
        synchronized (st) {
            State.User u = new State.User();
            u.id = st.newId();
            u.email = "user" + u.id + "@example.com";
            u.password = "pw" + u.id;
            u.firstName = "Test";
            u.lastName = "User";
            st.users.put(u.id, u);
            return u;
        }
    }

    /** Fills the sign-in form of a screen and presses "Sign in". */
    protected static void submitSignIn(Activity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.usernameEditText)).setText(email);
        ((EditText) signIn.findViewById(R.id.passwordEditText)).setText(password);
        signIn.findViewById(R.id.signInButton).performClick();
    }

    /** Signs the user in on the sign-in screen, as the app does, and waits until it closes. */
    protected static void signIn(State.User u) {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtra("EXTRA_DONT_GO_HOME", true)).setup().get();
        submitSignIn(a, u.email, u.password);
        waitFor(a::isFinishing);
    }

    /** The program's start: WelcomeActivity, its splash, then the Home it opens. */
    protected static ActivityController<HomeActivity> startHome() {
        Intent home = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Turns Home to its More tab and waits until its list ends with the given row. */
    protected static ListView moreTab(HomeActivity home, String lastRow) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(4);
        waitFor(() -> {
            List<String> rows = rows(home);
            return !rows.isEmpty() && rows.get(rows.size() - 1).equals(lastRow);
        });
        return moreList(home);
    }

    private static ListView moreList(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ListView l = page.findViewById(R.id.listView);
            if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0
                    && l.getAdapter().getItem(0) instanceof SimpleProfileItem)
                return l;
        }
        return null;
    }

    /** Titles of the More tab's rows, or none while it loads. */
    protected static List<String> rows(HomeActivity home) {
        List<String> out = new ArrayList<>();
        ListView l = moreList(home);
        for (int i = 0; l != null && i < l.getAdapter().getCount(); i++)
            out.add(((SimpleProfileItem) l.getAdapter().getItem(i)).getTitle());
        return out;
    }

    /** Taps the row with this title. */
    protected static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SimpleProfileItem && ((SimpleProfileItem) item).getTitle().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for a message dialog (not a progress one) to show and gives its message. */
    protected static String dialogMessage() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * What the Facebook SDK's login screen hands back after the user logs in: the request it was
     * started with and an access token. Its result class is the SDK's own, built as the SDK does.
     */
    protected static Intent facebookLogin(Intent started, String token) throws Exception {
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, "app", "fb-user", Arrays.asList("email"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, accessToken));
    }
}
