package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.WelcomeActivity;
import com.dralania.fragments.home.NewMyProfileFragment;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.requests.EmailSignUpRequest;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.list.ProfileGroupHeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** Helpers of the profile tests (a tall screen, so every row of the profile is laid out): a fresh account, the start up to the profile tab, editors and dialogs. */
@Config(qualifiers = "w480dp-h9000dp")
public abstract class ProfileTestSupport extends AppTest {
    protected State.User user;
    protected HomeActivity home;

    /** Signs a fresh account up as SignUpFragment does (so the profile URL is not known yet). */
    protected State.User signUp() {
        String email = "p" + System.nanoTime() + "@example.com";
        boolean[] done = {false};
        new EmailSignUpRequest(RuntimeEnvironment.getApplication(), null, null, email, "Lina", "Haddad", "ae", "secret123", "secret123", "en") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                AppUser appUser = new AppUser();
                appUser.setEmail(email).setPassword("secret123").setType(AppUser.UserType.EMAIL);
                appUser.setCookies(status.getCookies());
                appUser.setId(result.getUserInfo().getUserId());
                UserUtils.saveUser(RuntimeEnvironment.getApplication(), appUser);
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
        return user = server.state().userByEmail(email);
    }

    /** Gives the signed-up account a copy of the seeded demo CV and an unpublished recommendation. */
    protected State.Cv giveFullCv() {
        State st = server.state();
        synchronized (st) {
            Gson gson = new Gson();
            State.Cv cv = gson.fromJson(gson.toJson(st.users.get("1001").cv()), State.Cv.class);
            cv.id = st.newId();
            now(cv, "modified");
            cv.fields.put("email", user.email);
            cv.fields.put("first_name", user.firstName);
            cv.fields.put("last_name", user.lastName);
            user.cvs.add(cv);
            State.Recommendation r = new State.Recommendation();
            r.id = st.newId();
            r.from = "1001";
            r.to = user.id;
            r.relation = "Colleague";
            r.text = "A careful engineer.";
            now(r, "time");
            st.recommendations.add(r);
            return cv;
        }
    }

    /** Sets a seeded object's (package-private) time to now. */
    private static void now(Object o, String field) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(o, System.currentTimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** WelcomeActivity, the splash, then Home on its profile tab once the CV has been shown. */
    protected HomeActivity startAtProfile() {
        startHome();
        waitForProfile();
        return home;
    }

    protected void startHome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
    }

    /** The profile tab's fragment of the moment (a reload replaces it). */
    protected NewMyProfileFragment profile() {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof NewMyProfileFragment && f.getView() != null)
                return (NewMyProfileFragment) f;
        return null;
    }

    protected void waitForProfile() {
        waitFor(() -> profile() != null && profile().mPrimaryCV != null && ((TextView) profile().getView().findViewById(R.id.tvMyCVScore)).length() > 0);
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        StartTest.texts(v, out);
        return out;
    }

    protected List<String> profileTexts() {
        return texts(profile().getView());
    }

    /** The first visible view under root whose text is text. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static void click(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null)
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
    }

    /** Waits for the screen that caller starts (skipping any other) and sets it up. */
    protected static <T extends Activity> T follow(Activity caller, Class<T> type) {
        Intent[] next = {null};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(caller).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
                    return (next[0] = i) != null;
            return false;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Waits until root shows text. */
    protected static void waitForText(View root, String text) {
        try {
            waitFor(() -> texts(root).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
    }

    /** Follows the editor that the profile opened and waits for its form. */
    protected EditInfoActivity openEditor() {
        EditInfoActivity editor = follow(home, EditInfoActivity.class);
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        return editor;
    }

    protected static Fragment form(EditInfoActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Presses the editor's save item and waits until the screen closes. */
    protected static void save(EditInfoActivity editor) {
        form(editor).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        try {
            waitFor(editor::isFinishing);
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("not saved: " + texts(form(editor).getView()) + (d == null ? "" : " " + texts(d.getWindow().getDecorView())));
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Taps the row of a list screen (countries, codes, levels) that shows text, then hands its result back. */
    protected static void pick(Activity caller, Activity list, int listId, String text) {
        ListView lv = list.findViewById(listId);
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++)
                if (texts(lv.getAdapter().getView(i, null, lv)).contains(text))
                    return (row[0] = i) >= 0;
            return false;
        });
        lv.performItemClick(lv.getAdapter().getView(row[0], null, lv), row[0], lv.getAdapter().getItemId(row[0]));
        View done = list.findViewById(R.id.tvDone);
        if (!list.isFinishing() && done != null)
            done.performClick();
        returnResult(caller, list);
    }

    /** Every view of a type under root, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root))
            out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** Presses the button of the profile group of that type (1 personal, 2 experience ... 11 recommendations). */
    protected void pressHeader(int type) {
        pressHeader(profile().getView(), type);
    }

    protected static void pressHeader(View root, int type) {
        for (ProfileGroupHeaderView h : all(root, ProfileGroupHeaderView.class))
            if (Integer.valueOf(type).equals(h.mEditBtn.getTag())) {
                h.mEditBtn.performClick();
                return;
            }
        throw new AssertionError("no group " + type);
    }

    /** The row of type that shows text, in the profile list. */
    protected <T extends View> T row(Class<T> type, String text) {
        return find(all(profile().getView(), type), v -> texts(v).contains(text));
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Saves the editor, returns its result to Home and waits for the reloaded profile. */
    protected void saveAndReload(EditInfoActivity editor) {
        save(editor);
        reloadAfter(() -> returnResult(home, editor));
    }

    /** Runs the action, then waits until the profile tab has been rebuilt and filled again. */
    protected void reloadAfter(Runnable action) {
        NewMyProfileFragment before = profile();
        action.run();
        waitFor(() -> profile() != before);
        waitForProfile();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Checks the row of the showing list dialog that reads text, then presses its OK when it has one. */
    protected static void choose(String text) {
        AlertDialog[] dialog = {null};
        int[] row = {-1};
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                    ListView list = ((AlertDialog) d).getListView();
                    for (int i = 0; i < list.getAdapter().getCount(); i++)
                        if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                            dialog[0] = (AlertDialog) d;
                            return (row[0] = i) >= 0;
                        }
                }
            return false;
        });
        ListView list = dialog[0].getListView();
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        ok(dialog[0]);
    }

    protected static void ok(AlertDialog dialog) {
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (dialog.isShowing() && ok != null && ok.getVisibility() == View.VISIBLE)
            ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date of the date dialog just opened and presses OK. */
    protected static void date(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        ok(dialog);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list)
            if (p.test(t))
                return t;
        return null;
    }
}
