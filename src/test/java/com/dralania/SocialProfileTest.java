/*
 * Tests another member's profile screen, NewUserProfileActivity. It is reached either from a view
 * notification in NotificationsActivity or from a pushed friend-request accept handled by
 * GCMBroadcastReceiver. member() builds the viewed member, whose title, company and premium flag
 * are checked against the profile header. Connection state lives in each user's friends map as
 * "sent", "received" or "accepted", and each test checks both sides after the action.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.NotificationsActivity;
import com.dralania.broadcast.GCMBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** Another member's profile, with connect. */
public class SocialProfileTest extends SocialTestSupport {

    /**
     * The profile header is expected to join title and company as "<title> at <company>", and to
     * show "Premium" because premium is "1".
     */
    private static State.User member() {
        State.User other = newUser("Yara", "Hamdan");
        other.title = "Data Analyst";
        other.company = "Crescent Telecom";
        other.premium = "1";
        return other;
    }

    @Test
    public void profileFromAViewNotificationConnectsAndShares() {
        State.User me = newUser("Adel", "Sabri");
        State.User other = member();
        // Seeds a view of me by the member, which the notifications screen lists as "<name> viewed
        // your profile".
        view(me, other.id, 0);
        signIn(me);

        HomeActivity home = startHome(0);
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        NotificationsActivity notifications = next(home, NotificationsActivity.class);
        clickRow(notifications, "Yara Hamdan viewed your profile");
        NewUserProfileActivity profile = next(notifications, NewUserProfileActivity.class);
        waitForTexts(profile, "Yara Hamdan", "Data Analyst at Crescent Telecom", "Premium", "Connect");

        tap(profile, "Connect");
        waitForTexts(profile, "Request sent");
        assertEquals("sent", me.friends.get(other.id));
        // A connect request is recorded on both sides: "sent" for the requester and "received" for
        // the member.
        assertEquals("received", other.friends.get(me.id));

        tap(profile, "Share");
        // The share action starts a chooser whose wrapped intent carries the text with the
        // member's name and public profile path.
        Intent share = AccountTestSupport.next(profile);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Yara Hamdan") && text.contains("/" + other.publicProfileName));
    }

    @Test
    public void acceptOnAFriendRequestPushConnectsAtOnce() {
        State.User me = newUser("Nadia", "Rizk");
        State.User other = member();
        other.friends.put(me.id, "sent");
        // The request is seeded in the opposite direction to the connect test: the member sent it,
        // and me received it.
        me.friends.put(other.id, "received");
        signIn(me);

        Intent accept = new Intent("com.dralania.ongcmreceived");
        accept.putExtra("EXTRA_CLASS_NAME", NewUserProfileActivity.class.getName());
        accept.putExtra("EXTRA_ACCEPT", true);
        // The intent carries the action the receiver handles, the screen class to open, the accept
        // flag and the member id under BAYT_EXTRA_ID.
        accept.putExtra("BAYT_EXTRA_ID", other.id);
        new GCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), accept);
        // The receiver starts the screen through the application, so the intent is taken from the
        // application shadow and the activity is built from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewUserProfileActivity profile = org.robolectric.Robolectric.buildActivity(NewUserProfileActivity.class, started).setup().get();
        waitForTexts(profile, "Yara Hamdan", "Connected");
        assertEquals("accepted", me.friends.get(other.id));
        // Accepting from the push sets both maps to "accepted" without any tap on the profile.
        assertEquals("accepted", other.friends.get(me.id));
    }

    @Test
    public void profileOpenedWhileTheEmailIsPendingOffersToConfirmIt() {
        State.User me = newUser("Omar", "Khatib");
        // Because the email is unconfirmed, the profile must show the rlConfirmEmail bar with its
        // confirm prompt.
        me.emailConfirmed = false;
        State.User other = member();
        view(me, other.id, 0);
        signIn(me);

        HomeActivity home = startHome(0);
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        NotificationsActivity notifications = next(home, NotificationsActivity.class);
        clickRow(notifications, "Yara Hamdan viewed your profile");
        NewUserProfileActivity profile = next(notifications, NewUserProfileActivity.class);
        waitForTexts(profile, "Yara Hamdan", "Confirm your email");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rlConfirmEmail).getVisibility());
        tap(profile, "Confirm your email");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String sent = "We have sent a confirmation email to " + me.email + ". Please check your inbox.";
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
    }
}
