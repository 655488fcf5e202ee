/*
 * Sends GCM push broadcasts into the app and checks the notification each shows and the screen
 * that tapping it opens. push clears the notification manager, broadcasts a RECEIVE intent with a
 * message, a notificationType and optional extra pairs, and idles the main looper so the broadcast
 * is delivered. It then runs GCMIntentService directly and reads the notification at a fixed id.
 * tap sends a PendingIntent and polls nextStarted for the screen. The test checks registration at
 * start, then a guest's pushes, then a signed-in user's.
 */
package com.dralania;

import static com.dralania.HomeTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobApplicationDetailsActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.activites.RecommendedJobsActivity;
import com.dralania.activites.SeeMoreJobActivity;
import com.dralania.messages.ThreadActivity;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** Push through the GCM stand-in, the notification it shows and the receiver its tap reaches. */
public class HomePushTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the service that the GCM stand-in started, as the system would, and returns its intent.
     * Services that the analytics libraries ask of Play services are passed over.
     */
    private static Intent runGcmService() {
        // Skips started services without a component. getNextStartedService returns null once none
        // are left, which ends this loop with a NullPointerException.
        Intent service;
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (service.getComponent() == null);
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Builds the service and calls handleIntent, so onHandleIntent runs synchronously on the
        // test thread.
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        return service;
    }

    /** The notification that a push of the type shows, or null; field, value pairs add to it. */
    private static Notification push(String type, String... extras) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means a missing notification reads as null rather than as one left over
        // from an earlier push.
        manager.cancelAll();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dralania")
                .putExtra("message", "Push " + type).putExtra("notificationType", type);
        // Extras come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2)
            message.putExtra(extras[i], extras[i + 1]);
        app().sendBroadcast(message);
        // Idling lets the broadcast receiver run and start the service that runGcmService then
        // picks up.
        shadowOf(Looper.getMainLooper()).idle();
        runGcmService();
        return shadowOf(manager).getNotification(1234560);
    }

    /** Taps the pending intent and returns the screen that the app's receiver starts. */
    private static Intent tap(PendingIntent target) throws Exception {
        target.send();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theStandInRegistersAtStartAndEachPushTypeOpensItsScreen() throws Exception {
        // The first service started at app start carries the registration. The registration id it
        // delivers is stored and returned by GCMRegistrar.
        Intent registered = runGcmService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registered.getAction());
        assertFalse(GCMRegistrar.getRegistrationId(app()).isEmpty());
        assertEquals(GCMRegistrar.getRegistrationId(app()), registered.getStringExtra("registration_id"));

        // With no one signed in, type 2 posts nothing. Type 8 turns the criteria JSON into the
        // keyword and region extras of a search.
        assertNull("a guest gets only type 8", push("2"));
        Intent guestAlert = tap(push("8", "criteria", "{\"key\":\"nurse\",\"region\":\"qa,0,0\",\"role_id\":\"5\"}").contentIntent);
        assertEquals(JobSearchResultActivity.class.getName(), screen(guestAlert));
        assertEquals("nurse", guestAlert.getStringExtra("BAYT_EXTRA_KEYWORD"));
        assertEquals("qa,0,0", guestAlert.getStringExtra("BAYT_EXTRA_REGION_ISO"));

        State.User user = HomeTestSupport.signIn(server, true);
        State.Message message = new State.Message();
        // Adds a message and an application to the user while holding the state's lock.
        synchronized (server.state()) {
            message.id = Integer.parseInt(server.state().newId());
            message.from = "3001";
            message.to = user.id;
            message.subject = "Interview";
            message.body = "Can you come in on Sunday?";
            server.state().messages.add(message);
            State.Application applied = new State.Application();
            applied.job = 10001;
            applied.cv = user.cv().id;
            HomeTestSupport.set(applied, "time", System.currentTimeMillis());
            user.applications.add(applied);
        }
        // Type 2 opens HomeActivity with EXTRA_GO_TO_PROFILE_TAB set to 2.
        Intent home = tap(push("2").contentIntent);
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertEquals(2, home.getIntExtra("EXTRA_GO_TO_PROFILE_TAB", 0));
        assertEquals(RecommendedJobsActivity.class.getName(), screen(tap(push("4").contentIntent)));
        // The alertID string "77" arrives in the started intent as the int 77.
        Intent alert = tap(push("5", "alertID", "77").contentIntent);
        assertEquals(77, alert.getIntExtra("EXTRA_ALERT_ID", 0));
        assertEquals(4, alert.getIntExtra("EXTRA_SEARCH_TYPE", 0));
        Intent application = tap(push("9", "jobId", "10001").contentIntent);
        assertEquals(JobApplicationDetailsActivity.class.getName(), screen(application));
        assertEquals(10001, application.getIntExtra("EXTRA_JOB", 0));
        // Building the details screen shows that it loads the job's title, the one held in
        // jobsById for 10001.
        JobApplicationDetailsActivity details = Robolectric.buildActivity(JobApplicationDetailsActivity.class, application).setup().get();
        waitFor(() -> HomeTestSupport.shown(details).contains(server.state().jobsById.get(10001).title));

        // The type 10 notification is kept so that both its content intent and its first action
        // can be tapped.
        Notification friend = push("10", "userId", "2001");
        Intent profile = tap(friend.contentIntent);
        assertEquals(NewUserProfileActivity.class.getName(), screen(profile));
        assertEquals("2001", profile.getStringExtra("BAYT_EXTRA_ID"));
        assertTrue(profile.getBooleanExtra("EXTRA_VIEW_PROFILE", false));
        assertTrue(tap(friend.actions[0].actionIntent).getBooleanExtra("EXTRA_ACCEPT", false));

        // Type 11 with a countryIso passes "qa" as the region. Without one, it opens the see-more
        // list of countries.
        assertEquals("qa", tap(push("11", "countryIso", "qa").contentIntent).getStringExtra("BAYT_EXTRA_REGION_ISO"));
        Intent countries = tap(push("11").contentIntent);
        SeeMoreJobActivity seeMore = Robolectric.buildActivity(SeeMoreJobActivity.class, countries).setup().visible().get();
        waitFor(() -> HomeTestSupport.shown(seeMore).contains("Jobs in Qatar"));

        // Type 14 with a senderID opens the message thread.
        assertEquals(ThreadActivity.class.getName(), screen(tap(push("14", "senderID", "3001").contentIntent)));
    }
}
