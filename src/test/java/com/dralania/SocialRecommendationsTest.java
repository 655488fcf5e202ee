/*
 * Tests the recommendation screens against stub state seeded with recommendation(from, to, text,
 * published) and invitation(from, to, message). My recommendations is opened from home tab 4. It
 * pages through a ViewPager with Received, Sent and Pending tabs, and Pending is at index 2.
 * Publishing toggles the stored published flag. Answering an invitation stores a recommendation
 * and removes that invitation. Asking from the profile tab appends a new invitation.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dralania.activites.AskForRecommendActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.MyRecommendationsActivity;
import com.dralania.activites.RecommendActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;

/** My recommendations (three tabs), recommending someone who invited me, asking for one. */
public class SocialRecommendationsTest extends SocialTestSupport {

    @Test
    public void myRecommendationsShowsTheThreeTabsAndPublishes() {
        State.User me = newUser("Dana", "Fares");
        // The seed holds two received recommendations (one unpublished), one sent recommendation
        // and one pending invitation addressed to me.
        recommendation("2004", me.id, "Dana is thorough and calm.", true);
        State.Recommendation hidden = recommendation("2001", me.id, "Dana shipped our app early.", false);
        recommendation(me.id, "2002", "Karim knows his audits.", true);
        invitation("2005", me.id, "Could you recommend me, Dana?");
        signIn(me);

        HomeActivity home = startHome(4);
        // The More tab row appears before its count is filled in, so the test waits for the text
        // "| 1" before clicking it.
        waitFor(() -> rows(home, "My recommendations").contains("My recommendations | 1"));
        clickRow(home, "My recommendations");
        MyRecommendationsActivity screen = next(home, MyRecommendationsActivity.class);
        waitForTexts(screen, "Received", "Sent", "Pending", "Tariq Aziz", "Dana is thorough and calm.", "Rania Khalil",
                "Dana shipped our app early.", "Karim Mansour", "Karim knows his audits.");

        View row = withText(screen.getWindow().getDecorView(), "Dana shipped our app early.");
        while (row.findViewById(R.id.publishButton) == null)
            row = (View) row.getParent();
        // Walks up from the recommendation's text to the row that holds its publishButton.
        Button publish = row.findViewById(R.id.publishButton);
        assertEquals("Publish", publish.getText().toString());
        publish.performClick();
        // Each click toggles published on the stored recommendation. The label is awaited
        // separately, because the flag and the label change in separate steps.
        waitFor(() -> hidden.published);
        waitFor(() -> publish.getText().toString().equals("Unpublish"));
        publish.performClick();
        waitFor(() -> !hidden.published);

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        waitForTexts(screen, "You have 1 pending", "Nour Haddad", "Could you recommend me, Dana?");
    }

    @Test
    public void recommendingAnInviterAnswersTheInvitation() {
        State.User me = newUser("Rami", "Aoun");
        State.Invitation inv = invitation("2005", me.id, "A few words about our campaign app?");
        signIn(me);

        HomeActivity home = startHome(4);
        clickRow(home, "My recommendations");
        // start returns the controller rather than the activity, so the screen can be paused and
        // resumed later.
        ActivityController<MyRecommendationsActivity> screen = start(home, MyRecommendationsActivity.class);
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(2, false);
        waitForTexts(screen.get(), "You have 1 pending", "A few words about our campaign app?");
        tap(screen.get(), "Recommend");

        RecommendActivity recommend = next(screen.get(), RecommendActivity.class);
        ((EditText) recommend.findViewById(R.id.etRelation)).setText("Worked together");
        ((EditText) recommend.findViewById(R.id.etRecommendation)).setText("Nour plans every release with care.");
        tap(recommend, "Send");
        waitFor(recommend::isFinishing);
        // Sending removes the answered invitation and appends a recommendation to the inviter
        // "2005" that carries the typed relation and text.
        assertFalse(state().invitations.contains(inv));
        State.Recommendation r = state().recommendations.get(state().recommendations.size() - 1);
        assertEquals(me.id, r.from);
        assertEquals("2005", r.to);
        assertEquals("Worked together", r.relation);
        assertEquals("Nour plans every release with care.", r.text);

        // A pause and resume makes the screen reload its data, and the pending count then drops to
        // 0.
        screen.pause().resume();
        waitForTexts(screen.get(), "You have 0 pending");
    }

    @Test
    public void askingForARecommendationFromTheProfileInvitesTheMember() {
        State.User me = newUser("Hala", "Nimer");
        State.User friend = newUser("Ziad", "Karam");
        signIn(me);

        // Home tab 1 holds the profile list, and the ask row sits at its end.
        HomeActivity home = startHome(1);
        ExpandableListView profile = home.findViewById(R.id.expandableListView);
        // The list only creates views for rows that are on screen, so each poll scrolls to the
        // last item before looking for the ask row.
        waitFor(() -> {
            profile.setSelection(profile.getCount() - 1);
            return withText(profile, "Ask for a recommendation") != null;
        });
        tap(home, "Ask for a recommendation");

        AskForRecommendActivity ask = next(home, AskForRecommendActivity.class);
        ((EditText) ask.findViewById(R.id.etEmail)).setText("friend.example.com");
        tap(ask, "Send");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter a valid email address"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) ask.findViewById(R.id.etEmail)).setText(friend.email);
        ((EditText) ask.findViewById(R.id.etMessage)).setText("Would you recommend me?");
        tap(ask, "Send");
        waitFor(ask::isFinishing);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        // The new invitation must be the last one in State, from me to the friend, with the typed
        // message.
        State.Invitation inv = state().invitations.get(state().invitations.size() - 1);
        assertEquals(me.id, inv.from);
        assertEquals(friend.id, inv.to);
        assertEquals("Would you recommend me?", inv.message);
    }
}
