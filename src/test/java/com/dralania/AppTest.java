package com.dralania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.androidquery.callback.AbstractAjaxCallback;

import stubs.server.ApiServer;

/** Base of the app's tests: the stand-in API server runs and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    /** Each test class gets a server of its own, with the seeded state. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null)
            server.stop();
        server = ApiServer.start(0);
        System.setProperty("dralania.api", server.baseUrl());
    }

    /** Requests and the app's own threads still running would answer into the next test's screens. */
    @After
    public void settle() {
        waitFor(() -> AbstractAjaxCallback.getActiveCount() == 0 && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(t -> t.getKey() != Thread.currentThread()
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.dralania."))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the visible text views under a view show, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds: the
     * server answers on other threads and screens wait on timers.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
