package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.network.requests.EmailSignUpRequest;
import com.dralania.utils.UserUtils;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** Helpers of the jobs tests: a fresh signed-in account, screens started from the intents the app builds, what a screen shows. */
final class JobsTestSupport {

    private JobsTestSupport() {
    }

    /** Registers a fresh account with the app's sign-up request, then signs in as SignInFragment does. */
    static State.User signIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        // a fresh account on a device whose last user signed out, which clears the request cache
        AbstractRequest.clearCache();
        String email = "jobs" + System.nanoTime() + "@example.com";
        boolean[] done = new boolean[2];
        new EmailSignUpRequest(ctx, null, email, email, "Jo", "Tester", "ae", "secret123", "secret123", "en") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                done[0] = true;
            }
        }.execute();
        AppTest.waitFor(() -> done[0]);
        new EmailLoginRequest(ctx, null, email, "secret123") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                AppUser appUser = new AppUser();
                appUser.setId(result.getUserInfo().getUserId());
                appUser.setEmail(email).setPassword("secret123").setType(AppUser.UserType.EMAIL);
                appUser.setCookies(status.getCookies());
                appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                UserUtils.saveUser(ctx, appUser);
                done[1] = true;
            }
        }.execute();
        AppTest.waitFor(() -> done[1]);
        return AppTest.server.state().userByEmail(email);
    }

    /** A plain screen to start the app's screens from, with the intents ScreenManager and SearchUtils build. */
    static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, which must be of the given type. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + next[0].getComponent());
        return next[0];
    }

    /** Starts the screen that the activity started next. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    /** The first view of the given type under a view, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Builds the list's row view at the adapter position, as the list does. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Scrolls the list down by a screen, as a fling does. */
    static void scroll(ListView list) {
        list.scrollListBy(list.getHeight());
    }

    /** Taps the list row at the adapter position, building its view as the list does. */
    static void tapRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        View row = list.getAdapter().getView(p, null, list);
        list.performItemClick(row, p, list.getAdapter().getItemId(p));
    }
}
