package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.utils.UserUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import stubs.server.State;

/** Helpers shared by the start, Home and jobs tests. */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * A new account on the stand-in server, with a copy of the demo user's CV when asked, signed
     * in the way SignInFragment does it: the login request, then UserUtils.saveUser.
     */
    static State.User signIn(ApiServer server, boolean withCv) {
        State st = server.state();
        State.User u = new State.User();
        synchronized (st) {
            u.id = st.newId();
            u.email = "user" + u.id + "@example.com";
            u.password = "secret123";
            u.firstName = "Test";
            u.lastName = "User" + u.id;
            u.country = "ae";
            u.emailConfirmed = true;
            if (withCv) {
                State.Cv cv = new Gson().fromJson(new Gson().toJson(st.userByEmail("demo@example.com").cvs.get(0)), State.Cv.class);
                cv.id = st.newId();
                u.cvs.add(cv);
            }
            st.users.put(u.id, u);
        }
        final Context ctx = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        new EmailLoginRequest(ctx, null, u.email, u.password) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                AppUser appUser = new AppUser();
                appUser.setId(result.getUserInfo().getUserId());
                appUser.setEmail(u.email).setPassword(u.password).setType(AppUser.UserType.EMAIL);
                appUser.setCookies(status.getCookies());
                appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                UserUtils.saveUser(ctx, appUser);
                done[0] = true;
            }
        }.execute();
        AppTest.waitFor(() -> done[0]);
        return u;
    }

    /**
     * Posts a new job on the server now, a copy of another one under a new title and the next
     * free id; removeJob takes it down again. The server keeps its company, city and date in
     * package fields, set here by reflection.
     */
    static State.Job postJob(ApiServer server, int likeId, String title) {
        State st = server.state();
        synchronized (st) {
            State.Job model = st.jobsById.get(likeId);
            State.Job job = new Gson().fromJson(new Gson().toJson(model), State.Job.class);
            job.id = st.jobs.stream().mapToInt(j -> j.id).max().getAsInt() + 1;
            job.title = title;
            set(job, "co", get(model, "co"));
            set(job, "cityObj", get(model, "cityObj"));
            set(job, "posted", System.currentTimeMillis());
            st.jobs.add(job);
            st.jobsById.put(job.id, job);
            return job;
        }
    }

    /** Sets a package field of a server object (its times and links are not public). */
    static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object target, String field) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void removeJob(ApiServer server, State.Job job) {
        synchronized (server.state()) {
            server.state().jobs.remove(job);
            server.state().jobsById.remove(job.id);
        }
    }

    /** The texts that the visible views of the activity show. */
    static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        StartTest.texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Waits until the activity shows the text. */
    static void waitForText(Activity activity, String text) {
        AppTest.waitFor(() -> shown(activity).contains(text));
    }

    /** The first view of the class under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The visible view that shows exactly this text. */
    static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Runs the main looper for a while, its clock moving on with real time. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity that the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
