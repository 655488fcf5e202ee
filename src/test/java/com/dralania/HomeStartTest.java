/*
 * Drives the splash screen and the Home shell under Robolectric, using the `server` from AppTest
 * and the sign-in and started-intent helpers of HomeTestSupport. The splash test moves the main
 * looper's clock in two steps so it can check both sides of the wait, then signs in and shows that
 * a saved user skips the wait. The Home test seeds notifications in the content provider before
 * building the activity, so the badge counts them when it is created. Each nextStarted call takes
 * the next started intent off the application's queue, so each check consumes the intent it reads.
 */
package com.dralania;

import static com.dralania.HomeTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.NotificationsActivity;
import com.dralania.activites.WelcomeActivity;
import com.dralania.db.content.BaytContract;
import com.dralania.widgets.BadgeDrawable;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start through the splash, and the Home shell. */
public class HomeStartTest extends AppTest {

    @Test
    public void splashKeepsAGuestForASecondAndAHalfIgnoringBackAndAStoredUserNotAtAll() {
        // No user has been saved yet, so this runs as a guest; back is pressed at once to show it
        // does not end the wait early.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onBackPressed();
        // 1200 ms is still short of the 1.5 s wait, so nothing may have started; the further 400
        // ms brings the clock to 1600 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(welcome.isFinishing());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once a user is saved, the splash finishes inside setup itself, with no idling, and Home
        // is the next started screen.
        HomeTestSupport.signIn(server, false);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeOpensOnTheVisibilityTabAndItsNotificationsItemCountsTheUnread() throws Exception {
        HomeTestSupport.signIn(server, false);
        // Of the three added, two use 0 and one uses 1; the badge is expected to read "2", the two
        // added with 0.
        BaytContract.Notifications.add(RuntimeEnvironment.getApplication(), "n1", 0);
        BaytContract.Notifications.add(RuntimeEnvironment.getApplication(), "n2", 1);
        BaytContract.Notifications.add(RuntimeEnvironment.getApplication(), "n3", 0);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("EXTRA_GO_TO_PROFILE_TAB", 2);
        // visible() attaches the window, so the action bar's menu item view can then be looked up
        // by its id.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().visible().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(getString(R.string.tab_visibility), pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        View item = home.findViewById(R.id.action_notifications);
        // The menu icon is a LayerDrawable whose layer 1 is the BadgeDrawable; its private text
        // field is read by reflection.
        LayerDrawable icon = (LayerDrawable) ((android.support.v7.view.menu.ActionMenuItemView) item).getItemData().getIcon();
        Field text = BadgeDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("2", text.get(icon.getDrawable(1)));
        item.performClick();
        assertEquals(NotificationsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
