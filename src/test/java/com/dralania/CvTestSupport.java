package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EmailSignUpRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** Helpers for the CV builder and missing-sections wizard tests: a fresh account, and the screens' dialogs. */
public abstract class CvTestSupport extends AppTest {

    /**
     * Registers a fresh account through the sign-up request and keeps it as SignUpFragment does;
     * the answers cached for the previous account are dropped, as signing out does.
     */
    protected static State.User signUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        AbstractRequest.clearCache();
        String email = "cv" + System.nanoTime() + "@example.com";
        boolean[] done = {false};
        new EmailSignUpRequest(ctx, null, null, email, "Rana", "Haddad", "jo", "secret123", "secret123", "en") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                AppUser user = new AppUser();
                user.setEmail(email).setPassword("secret123").setType(AppUser.UserType.EMAIL);
                user.setCookies(status.getCookies());
                user.setId(result.getUserInfo().getUserId());
                UserUtils.saveUser(ctx, user);
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
        return server.state().userByEmail(email);
    }

    /** The server's missing CV sections, read through the app's own request. */
    protected static MissingCVSectionsResponse missing() {
        MissingCVSectionsResponse[] r = {null};
        new MissingCVSectionsRequest(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void onCallBack(String url, MissingCVSectionsResponse result, AjaxStatus status) {
                r[0] = result;
            }
        }.execute();
        waitFor(() -> r[0] != null);
        return r[0];
    }

    protected static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f))
                return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        waitFor(() -> true);
    }

    protected static void type(Fragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The row of the latest list dialog whose text starts with text. */
    protected static int row(String text) {
        ListAdapter adapter = dialog().getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).startsWith(text))
                return i;
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a row of an items dialog (DialogsManager.showItemsDialog). */
    protected static void pick(String text) {
        shadowOf(dialog()).clickOnItem(row(text));
        waitFor(() -> true);
    }

    /** Checks a row of a single-choice dialog and presses OK. */
    protected static void choose(String text) {
        dialog().getListView().setItemChecked(row(text), true);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Ticks a row of DialogsManager's multi-selection dialog and presses done. */
    protected static void tick(String text) {
        AlertDialog d = dialog();
        d.getListView().getAdapter().getView(row(text), null, d.getListView()).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void date(int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        waitFor(() -> true);
    }

    /** Picks the row starting with text in the list screen (countries, dialling codes) that host started, and hands its answer back. */
    protected static void pickIn(Activity host, Class<? extends Activity> screen, String text) {
        Intent intent = nextStarted(host);
        Activity list = Robolectric.buildActivity(screen, intent).setup().get();
        ListView lv = list.findViewById(R.id.lvCountries);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (String.valueOf(lv.getAdapter().getItem(i)).startsWith(text)) {
                lv.performItemClick(null, i, i);
                break;
            }
        }
        shadowOf(host).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> true);
    }
}
