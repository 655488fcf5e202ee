package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EmailSignUpRequest;
import com.dralania.network.requests.JobApplyRequest;
import com.dralania.model.response.SuccesfullJobApplicationResponce;
import com.dralania.utils.UserUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** Helpers of the apply and applications tests: a fresh signed-in user, following screens, dialogs, an SMS. */
final class ApplyTestSupport {
    /** The intent of the screen last opened by {@link #follow}, to hand its result back. */
    static Intent followed;

    private ApplyTestSupport() {
    }

    /**
     * Signs a new user up the way SignUpFragment does and keeps the session; the server then holds
     * for them a complete CV (gender "m" or "f") and the given email and mobile states.
     */
    static State.User signUp(State st, String gender, boolean emailConfirmed, boolean mobileVerified) {
        Context ctx = RuntimeEnvironment.getApplication();
        AbstractRequest.clearCache(); // a fresh device: no answers cached for an earlier test's user
        String email = "apply" + System.nanoTime() + "@example.com";
        Object[] answer = new Object[2];
        new EmailSignUpRequest(ctx, null, null, email, "Rana", "Haddad", "ae", "secret123", "secret123", "en") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                answer[0] = result;
                answer[1] = status;
            }
        }.execute();
        AppTest.waitFor(() -> answer[1] != null);
        AppUser user = new AppUser();
        user.setEmail(email).setPassword("secret123").setType(AppUser.UserType.EMAIL);
        user.setCookies(((AjaxStatus) answer[1]).getCookies());
        user.setId(((LoginResponse) answer[0]).getUserInfo().getUserId());
        UserUtils.saveUser(ctx, user);
        synchronized (st) {
            State.User u = st.userByEmail(email);
            u.emailConfirmed = emailConfirmed;
            u.mobileVerified = mobileVerified;
            u.cvs.add(cv(st, email, gender, "Software Engineer"));
            return u;
        }
    }

    static State.Cv cv(State st, String email, String gender, String title) {
        State.Cv cv = new State.Cv();
        cv.id = st.newId();
        now(cv, "modified");
        String[] f = {"first_name", "Rana", "last_name", "Haddad", "birth_year", "1992", "gender", gender, "citizen", "jo",
                "res_country", "ae,101,0", "visa_status", "2", "marital_status", "1", "email", email, "mob_phone_area_code", "971",
                "mob_phone", "501112233", "position_sought", title, "career_level", "3", "job_location", "ae"};
        for (int i = 0; i < f.length; i += 2)
            cv.fields.put(f[i], f[i + 1]);
        cv.experiences.add(map("x_id", st.newId(), "company_name", "Gulf Soft", "formal_title", title, "job_function", "7",
                "start_month", "1", "start_year", "2015", "end_year", "9999"));
        cv.educations.add(map("x_id", st.newId(), "institution", "University of Jordan", "degree", "3", "complete_year", "2014"));
        return cv;
    }

    /** Sets a server record's time (a field the server keeps to itself), now by default; gives the old one. */
    static long now(Object record, String field) {
        return time(record, field, System.currentTimeMillis());
    }

    static long time(Object record, String field, long time) {
        try {
            java.lang.reflect.Field f = record.getClass().getDeclaredField(field);
            f.setAccessible(true);
            long old = f.getLong(record);
            f.setLong(record, time);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Gives the user promotion credits on the server. */
    static void credits(State st, State.User u, int n) {
        State.HighlightPoint p = new State.HighlightPoint();
        p.id = st.newId();
        p.acquired = n;
        p.expiresInDays = 30;
        now(p, "time");
        synchronized (st) {
            u.highlightPoints.add(p);
        }
    }

    /** Applies through the app's request, as the confirmation screen does. */
    static void apply(int jobId, int cvId) {
        boolean[] done = {false};
        new JobApplyRequest(RuntimeEnvironment.getApplication(), cvId, jobId, 0) {
            @Override
            public void onCallBack(String url, SuccesfullJobApplicationResponce result, AjaxStatus status) {
                assertEquals(200, status.getCode());
                done[0] = true;
            }
        }.execute();
        AppTest.waitFor(() -> done[0]);
    }

    /** Opens the screen that the activity started last, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        followed = next[0];
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Hands the finished screen's result to the one that opened it. */
    static void giveBack(Activity parent, Intent opened, Activity child) {
        assertTrue("finished", child.isFinishing());
        shadowOf(parent).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The texts of every row of a list, laid out or not. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            AppTest.texts(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /** Waits until a text containing part is on screen. */
    static void waitForText(Activity a, String part) {
        AppTest.waitFor(() -> AppTest.texts(a).stream().anyMatch(t -> t.contains(part)));
    }

    /** The rank that the count-down of a confirmation or an application's details shows. */
    static String rank(Activity a) {
        return ((TextView) ((TextSwitcher) a.findViewById(R.id.useRank)).getCurrentView()).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** The dialog on screen once one shows (not a progress dialog). */
    static AlertDialog dialog() {
        Dialog[] d = new Dialog[1];
        AppTest.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && !(d[0] instanceof ProgressDialog)
                && d[0].isShowing());
        return (AlertDialog) d[0];
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender with the text, both in the default 7-bit alphabet. */
    static byte[] smsPdu(String sender, String text) {
        List<Integer> b = new ArrayList<>();
        b.add(0x00); // no service centre
        b.add(0x04); // SMS-DELIVER
        b.add((sender.length() * 7 + 3) / 4); // semi-octets of the packed sender
        b.add(0xD0); // alphanumeric
        pack(b, sender);
        b.add(0x00); // protocol
        b.add(0x00); // 7-bit alphabet
        for (int x : new int[]{0x52, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00})
            b.add(x); // time stamp
        b.add(text.length());
        pack(b, text);
        byte[] out = new byte[b.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = (byte) (int) b.get(i);
        return out;
    }

    private static void pack(List<Integer> b, String text) {
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                b.add(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0)
            b.add(acc & 0xFF);
    }
}
