/*
 * Seeds one signed-in user's notifications in the test server, then checks NotificationsActivity's
 * paging, the screen that each notification type opens, and that tapped rows come back read.
 * userWithNotifications writes the user's CV, messages, applications and profile views while
 * holding the State's lock. view builds a backdated profile view. notifications counts only
 * Notification items. tap clicks a row and polls until an intent has started.
 */
package com.dralania;

import static com.dralania.HomeTestSupport.nextStarted;
import static com.dralania.HomeTestSupport.set;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.activites.MyJobApplicationsActivity;
import com.dralania.activites.NotificationsActivity;
import com.dralania.activites.VisibilityActivityNew;
import com.dralania.messages.ThreadActivity;
import com.dralania.model.Notification;
import com.dralania.widgets.EndlessListView;

import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

/** The notifications list. */
public class HomeNotificationsTest extends AppTest {

    /**
     * One minute in milliseconds, used to backdate the seeded items.
     */
    private static final long MINUTE = 60000L;

    /**
     * A signed-in user whose notifications are, newest first: an employer's view of the profile, a
     * message, a viewed application, then 30 views by a job seeker. The CV matches no recent job,
     * so no new-job notifications join in.
     */
    private State.User userWithNotifications() {
        State.User u = HomeTestSupport.signIn(server, true);
        State st = server.state();
        long now = System.currentTimeMillis();
        // Holds the state's lock while the user and message lists are changed, so no other holder
        // of that lock sees them half-written.
        synchronized (st) {
            State.Cv cv = u.cv();
            // These CV values, together with the job function on every experience, are what keep
            // new-job notifications out of the list.
            cv.fields.put("position_sought", "Zookeeper");
            cv.fields.put("job_location", "ma");
            for (Map<String, String> e : cv.experiences)
                e.put("job_function", "999");
            u.profileViews.add(view("3001", now - MINUTE));
            State.Message message = new State.Message();
            message.id = Integer.parseInt(st.newId());
            message.from = "3001";
            message.to = u.id;
            message.subject = "Interview";
            message.body = "Can you come in on Sunday?";
            set(message, "time", now - 2 * MINUTE);
            st.messages.add(message);
            State.Application applied = new State.Application();
            applied.job = 10001;
            applied.cv = cv.id;
            applied.viewed = true;
            set(applied, "time", now - 24 * 60 * MINUTE - 3 * MINUTE);
            u.applications.add(applied);
            // Thirty views by "2001", from 10 to 39 minutes before now, one minute apart. With the
            // first three items that makes 33 notifications, one page of 30 plus 3.
            for (int i = 0; i < 30; i++)
                u.profileViews.add(view("2001", now - (10 + i) * MINUTE));
        }
        return u;
    }

    private static State.ProfileView view(String viewer, long time) {
        State.ProfileView v = new State.ProfileView();
        v.viewer = viewer;
        set(v, "time", time);
        return v;
    }

    private static long notifications(EndlessListView list) {
        return IntStream.range(0, list.getCount()).filter(i -> list.getItemAtPosition(i) instanceof Notification).count();
    }

    private static Intent tap(EndlessListView list, int row) {
        list.performItemClick(null, row, 0);
        // A one-slot array lets the lambda store the intent it polled, since locals captured by
        // lambdas must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void notificationsComeInPagesOfThirtyOpenWhatTheirTypeSaysAndStayRead() {
        userWithNotifications();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        EndlessListView list = screen.findViewById(R.id.listView);
        // The first page loads exactly 30 of the 33.
        waitFor(() -> notifications(list) == 30);
        // Selecting the row above the loading footer makes the endless list fetch the next page,
        // bringing the count to 33.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> notifications(list) == 33);

        // Rows 0 to 3 are tapped in turn; each tap's intent shows the screen its notification type
        // opens.
        assertEquals(VisibilityActivityNew.class.getName(), tap(list, 0).getComponent().getClassName());
        assertEquals(ThreadActivity.class.getName(), tap(list, 1).getComponent().getClassName());
        assertEquals(MyJobApplicationsActivity.class.getName(), tap(list, 2).getComponent().getClassName());
        Intent profile = tap(list, 3);
        assertEquals(NewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("BAYT_EXTRA_ID"));

        // A new activity reloads the list from the server, so read states come from stored data.
        NotificationsActivity again = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        EndlessListView reopened = again.findViewById(R.id.listView);
        waitFor(() -> notifications(reopened) == 30);
        // Rows 0 to 3 were tapped and report read status 1. Rows 4 and 5 were not tapped and
        // report 0.
        for (int row = 0; row < 6; row++)
            assertEquals("row " + row, row < 4 ? 1 : 0, ((Notification) reopened.getItemAtPosition(row)).getReadStatus());
    }
}
