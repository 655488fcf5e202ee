/*
 * Drives the settings screen under Robolectric for a signed-in account made on the test server.
 * The settings helper starts SettingsActivity with a chosen screen extra. page reads the view of
 * the fragment currently in its contentLayout, and waitForText polls the whole window until some
 * shown text contains a string. One test walks the settings list through the about, terms and
 * notification pages and then signs out. The other opens the notification page directly and checks
 * that its master switch rewrites every notification type on the server.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.SettingsActivity;
import com.dralania.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The settings screen: its list, about us, notification settings, terms. */
public class AccountSettingsTest extends AccountTestSupport {

    private static SettingsActivity settings(String screen) {
        // A null screen opens the settings list itself, while "EXTRA_NOTIFICATION_SETTINGS" opens
        // the notification page straight away, as the second test does.
        Intent intent = new Intent().putExtra("EXTRA_SETTING_SCREEN", screen);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The page showing: the settings screen's own layout holds a contentLayout too. */
    private static View page(SettingsActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.contentLayout).getView();
    }

    private static void waitForText(SettingsActivity a, String text) {
        waitFor(() -> texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
    }

    @Test
    public void settingsListOpensAboutTermsAndNotificationsAndSignsOut() {
        State.User u = newAccount();
        signIn(u);
        SettingsActivity a = settings(null);

        a.findViewById(R.id.aboutBaytTextView).performClick();
        // The about page must show the mission text taken from the server's own state, so the
        // check follows whatever that state holds.
        waitForText(a, (String) server.state().about.get("missionBody"));
        a.onBackPressed();
        a.findViewById(R.id.termsTextView).performClick();
        waitForText(a, "By creating an account or using the app you agree to these terms.");
        a.onBackPressed();
        a.findViewById(R.id.notificationsSettingsTextView).performClick();
        // The switch existing is not enough: the page's inner contentLayout must also be shown
        // before the switch is toggled.
        waitFor(() -> page(a).findViewById(R.id.jobAlertSwitch) != null && page(a).findViewById(R.id.contentLayout).isShown());
        ((CompoundButton) page(a).findViewById(R.id.jobAlertSwitch)).setChecked(false);
        // Turning the job alert switch off must reach the server as type "5" set to false on this
        // user.
        waitFor(() -> Boolean.FALSE.equals(u.notificationSettings.get("5")));
        a.onBackPressed();

        a.findViewById(R.id.signoutButton).performClick();
        waitFor(a::isFinishing);
        assertNull(UserUtils.getAppUser(a));
        // Signing out must drop the session on the server too, not only the user stored on the
        // device.
        assertFalse(server.state().sessions.containsValue(u.id));
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void masterSwitchSetsEveryTypeClosesItsProgressAndShowsTheListAgain() {
        State.User u = newAccount();
        // Two types start off on the server, yet the wait below expects the master switch checked,
        // so it reads as on even when not every type is on.
        u.notificationSettings.put("9", false);
        u.notificationSettings.put("10", false);
        signIn(u);
        SettingsActivity a = settings("EXTRA_NOTIFICATION_SETTINGS");
        CompoundButton master = page(a).findViewById(R.id.notificationsSwitch);
        View list = page(a).findViewById(R.id.contentLayout);
        waitFor(() -> master.isChecked() && list.isShown());

        master.setChecked(false);
        // Taken right after the toggle, the latest dialog is the one the toggle opens; both waits
        // below check that this dialog has closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing() && !u.notificationSettings.containsValue(true));
        // With every type off, the list of single types is hidden, and turning the master back on
        // must show it again.
        assertFalse(list.isShown());

        master.setChecked(true);
        waitFor(() -> !progress.isShowing() && !u.notificationSettings.containsValue(false));
        assertTrue(list.isShown());
        // The map ends with seven entries, the two seeded ones included, all of them true once the
        // master switch is on.
        assertEquals(7, u.notificationSettings.size());
    }
}
