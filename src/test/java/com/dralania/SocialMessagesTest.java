/*
 * Tests the messaging screens against the stub server state. Messages between users are seeded
 * with message(...) before signIn. The inbox is opened from the "My messages" row of home tab 4,
 * and a thread is opened from an inbox row. Checks compare the screen with State: the read flag of
 * a seeded message, and the last stored message after a reply.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dralania.activites.HomeActivity;
import com.dralania.messages.MessagesActivity;
import com.dralania.messages.ThreadActivity;

import java.util.List;

import org.junit.Test;

import stubs.server.State;

/** The inbox from the More tab, a thread, and a reply. */
public class SocialMessagesTest extends SocialTestSupport {

    @Test
    public void inboxFromMoreTabOpensTheThreadAndSendsAReply() {
        State.User me = newUser("Lina", "Saad");
        State.User bank = state().users.get("3001");
        State.User nile = state().users.get("3002");
        message(nile, me, "Portfolio", "Could you send your portfolio?", 3000, true);
        message(me, nile, "Re: Portfolio", "Attached, thank you.", 2900, true);
        // The user "3001" gets three messages in this conversation and "3002" gets two. The newest
        // message is unread and holds HTML bold tags that the inbox must show as plain text.
        message(bank, me, "Phone call", "We liked your CV.", 120, true);
        message(me, bank, "Re: Phone call", "Thank you, glad to talk.", 90, true);
        State.Message newest = message(bank, me, "Re: Phone call", "Are you free on <b>Thursday</b>?", 60, false);
        signIn(me);

        HomeActivity home = startHome(4);
        clickRow(home, "My messages");
        MessagesActivity inbox = next(home, MessagesActivity.class);
        // waitForTexts polls until every given string is on screen, so "Thursday?" only matches
        // once the bold markup has been rendered away.
        waitForTexts(inbox, "Layla Haddad", "Are you free on Thursday?", "Omar Farouk", "Attached, thank you.");
        RecyclerView rows = inbox.findViewById(R.id.rvMessages);
        // Five seeded messages collapse into two inbox rows.
        assertEquals(2, rows.getChildCount());
        assertEquals("one row per partner, newest first, unread marked", View.VISIBLE,
                rows.getChildAt(0).findViewById(R.id.vReadIndicator).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.vReadIndicator).getVisibility());
        assertTrue("opening the row's body marks it read", newest.read);

        tap(inbox, "Layla Haddad");
        ThreadActivity thread = next(inbox, ThreadActivity.class);
        assertEquals("Layla Haddad", thread.getSupportActionBar().getTitle());
        List<String> bubbles = waitForTexts(thread, "We liked your CV.", "Thank you, glad to talk.", "Are you free on Thursday?");
        // The word "portfolio" appears only in the other partner's messages, so none of the
        // bubbles may contain it.
        assertTrue("only this partner's messages", bubbles.stream().noneMatch(t -> t.contains("portfolio")));

        tap(thread, "We liked your CV.");
        waitFor(() -> timeOf(thread, "We liked your CV.").getVisibility() == View.VISIBLE);
        // After one bubble is tapped its time shows, while the time of a bubble that was not
        // tapped stays hidden.
        assertEquals("one bubble shows its time at a time", View.GONE, timeOf(thread, "Are you free on Thursday?").getVisibility());

        EditText box = thread.findViewById(R.id.etMessage);
        box.setText("Thursday at 11 suits me.");
        tap(thread, "Send");
        // An emptied input box shows that the reply was taken; the new bubble is then awaited.
        waitFor(() -> box.getText().length() == 0);
        waitForTexts(thread, "Thursday at 11 suits me.");
        // The reply must be the last entry in state().messages, sent from the signed-in user to
        // the partner whose thread is open.
        State.Message sent = state().messages.get(state().messages.size() - 1);
        assertEquals(me.id, sent.from);
        assertEquals(bank.id, sent.to);
        assertEquals("Thursday at 11 suits me.", sent.body);
    }

    @Test
    public void aMessageThatCanNoLongerBeFetchedLeavesTheRestOfTheThread() {
        State.User me = newUser("Rami", "Aziz");
        State.User bank = state().users.get("3001");
        State.Message gone = message(bank, me, "Interview", "Can you come on Monday?", 120, true);
        message(bank, me, "Re: Interview", "Or on Tuesday?", 60, true);
        signIn(me);

        HomeActivity home = startHome(4);
        clickRow(home, "My messages");
        MessagesActivity inbox = next(home, MessagesActivity.class);
        waitForTexts(inbox, "Layla Haddad");
        // The first message is removed from State after the inbox has loaded, so the thread cannot
        // fetch it. The remaining message must still show, and the progress bar pb must hide.
        state().messages.remove(gone);
        tap(inbox, "Layla Haddad");
        ThreadActivity thread = next(inbox, ThreadActivity.class);
        waitForTexts(thread, "Or on Tuesday?");
        waitFor(() -> thread.findViewById(R.id.pb).getVisibility() == View.GONE);
    }

    /**
     * Walks up from a bubble's text view to the nearest ancestor that contains tvTime and returns
     * that view; the bubble must sit inside such a row.
     */
    private static View timeOf(ThreadActivity thread, String bubble) {
        View v = withText(thread.getWindow().getDecorView(), bubble);
        while (v.findViewById(R.id.tvTime) == null)
            v = (View) v.getParent();
        return v.findViewById(R.id.tvTime);
    }
}
