/*
 * Checks the reminders that app start schedules with AlarmManager. Each is an intent for
 * ClientNotificationService, told apart by a boolean extra, or for the weekly one by having no
 * extras at all. reminder finds that intent among Robolectric's recorded alarms. fire clears
 * notifications, runs the service with that intent, waits, and reads the notification at the given
 * id. The test covers the guest's weekly reminder, the jobs-for-you reminder before and after new
 * jobs, and the CV reminder after the CV loses sections. Request caches are cleared between steps
 * so the service fetches again.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.jobsForYou.JobsForYouActivity;
import com.dralania.network.requests.JobsForYouRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.PrimaryCVRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.State;

/** The local reminders that the start schedules. */
public class HomeRemindersTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The service intents of the reminders that the start scheduled, by their flag ("" for the weekly one). */
    private static Intent reminder(String flag) {
        // Reads the intent saved in each scheduled alarm's PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // An empty flag matches only an intent with null extras. Any other flag needs that
            // boolean extra set to true. The first match is returned.
            if (intent.getComponent().getClassName().equals(ClientNotificationService.class.getName())
                    && (flag.isEmpty() ? intent.getExtras() == null : intent.getBooleanExtra(flag, false)))
                return intent;
        }
        return null;
    }

    /** Runs the reminder as its alarm would and waits for the notification of that id, or a while for none. */
    private static Notification fire(String flag, int id) {
        // Clearing first makes a null result mean that this run posted nothing.
        notifications().cancelAll();
        Intent scheduled = reminder(flag);
        assertNotNull("scheduled at start", scheduled);
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(ClientNotificationService.class, scheduled).create().startCommand(0, 1);
        // The service's work finishes asynchronously; settling for 1500 ms gives it time before
        // the notification is read.
        HomeTestSupport.settle(1500);
        return shadowOf(notifications()).getNotification(id);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theStartSchedulesTheRemindersAndEachPostsWhatItsExtrasSay() {
        // The weekly reminder for a guest carries two actions and opens HomeActivity.
        Notification weekly = fire("", 1234590);
        assertEquals(app().getString(R.string.client_push_notification), text(weekly));
        assertEquals(HomeActivity.class.getName(), shadowOf(weekly.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("a guest is offered sign in and sign up", 2, weekly.actions.length);

        State.User user = HomeTestSupport.signIn(server, true);
        JobsForYou jobsForYou = new JobsForYou();
        jobsForYou.getModelStatus();
        boolean[] prefilled = {false};
        // The reminder is fired only after preFill's callback has flipped the flag.
        jobsForYou.preFill(app(), () -> prefilled[0] = true);
        waitFor(() -> prefilled[0]);
        Notification first = fire("JOBS_FOR_YOU", 1234591);
        assertEquals(JobsForYouActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        // A second run with no new jobs posts nothing under the same id.
        assertNull("nothing new since", fire("JOBS_FOR_YOU", 1234591));

        // Picks the first seeded job with role "7" in "ae" as the model for the new posts.
        int like = server.state().jobs.stream().filter(j -> j.role.equals("7") && j.country().iso.equals("ae")).findFirst().get().id;
        List<State.Job> posted = new ArrayList<>();
        try {
            posted.add(HomeTestSupport.postJob(server, like, "Mobile Engineer"));
            posted.add(HomeTestSupport.postJob(server, like, "Mobile Engineer"));
            // a day on, the three-hour cache of the jobs-for-you search has run out
            JobsForYouRequest.clearCache();
            // Two new jobs with one title give the string formatted with that title and 1.
            assertEquals(app().getString(R.string.jobs_for_you_notification, "Mobile Engineer", 1), text(fire("JOBS_FOR_YOU", 1234591)));
        } finally {
            // Removes the posted jobs whatever the outcome, so later tests see the seeded set.
            for (State.Job j : posted)
                HomeTestSupport.removeJob(server, j);
        }

        synchronized (server.state()) {
            // Emptying experience and education leaves sections missing for the CV reminder to
            // report.
            user.cv().experiences.clear();
            user.cv().educations.clear();
        }
        // as the app's own CV edits do
        MissingCVSectionsRequest.clearCache();
        PrimaryCVRequest.clearCache();
        Notification cv = fire("CV_SCORE", 1234592);
        assertNotNull(cv);
        // The CV text starts with "Your CV is ", and tapping the notification opens
        // MissingCVFieldsActivity.
        assertTrue(text(cv).startsWith("Your CV is "));
        assertEquals(MissingCVFieldsActivity.class.getName(), shadowOf(cv.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
