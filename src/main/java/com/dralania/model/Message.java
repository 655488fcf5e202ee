/*
 * Represents one mailbox entry and gathers the entries exchanged with one person. getAllMessages
 * sends an inbox request and a sent-box request through a RequestSet, and both callbacks append
 * into the same list. The set's onFinish then dismisses the optional progress dialog, sorts the
 * list by descending numeric message id and hands it to the OnMessagesPreparedListener, which must
 * not be null because it is called without a check.
 */
package com.dralania.model;

import android.app.Dialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dralania.model.response.MailBoxListResponse;
import com.dralania.model.response.MailBoxSentResponse;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.MailBoxListRequest;
import com.dralania.network.requests.MailBoxSentRequest;
import com.dralania.utils.DialogsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Message implements Serializable {

    public String messageId;

    public String personId;

    public String message;

    public String date;

    public String userName;

    public String imgUrl;

    public boolean isInbox;

    public boolean hasPP;

    public boolean read;

    /**
     * The parameter order differs from the field order: read comes before hasPP, and callers pass
     * them in that order.
     */
    public Message(String messageId, String personId, String userName, String message, String date, String imgUrl, boolean isInbox, boolean read, boolean hasPP) {
        this.messageId = messageId;
        this.message = message;

        this.date = date;
        this.imgUrl = imgUrl;
        this.isInbox = isInbox;
        this.personId = personId;
        this.userName = userName;
        this.read = read;
        this.hasPP = hasPP;

    }

    /**
     * Keeps an entry only when the other party's user id equals PID, and gives each kept entry the
     * fixed text "..." instead of the message body.
     */
    public static void getAllMessages(final Context ctx, final String PID, final boolean noDialog, final OnMessagesPreparedListener listener) {
        final ArrayList<Message> mList = new ArrayList<>();

        RequestSet set = new RequestSet();

        final Dialog PDialog;
        // With noDialog the dialog is null; onFinish checks the same flag before dismissing it.
        if (!noDialog)
            PDialog = DialogsManager.showProgressDialog(ctx);
        else
            PDialog = null;

        set.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (!noDialog)
                    PDialog.dismiss();

                Collections.sort(mList, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        // Larger ids sort first: comparing lhs 40 with rhs 7 gives 7 - 40 = -33,
                        // which puts 40 ahead. Every messageId must parse as a long, or parsing
                        // throws here.
                        return (int) (Long.parseLong(rhs.messageId) - Long.parseLong(lhs.messageId));
                    }
                });

                // An empty result goes to noMessages, never to messagesReady with an empty list;
                // otherwise firstMessage is the entry with the highest id.
                if (mList.size() == 0)
                    listener.noMessages();
                else {
                    listener.messagesReady(mList, mList.get(0));
                }
            }
        });

        MailBoxListRequest inboxRequest = new MailBoxListRequest(ctx, null) {
            @Override
            public void onCallBack(String url, MailBoxListResponse response, AjaxStatus status) {
                // A status other than 200 adds nothing, and entries whose senderObject is null are
                // skipped before its user id is read.
                if (status.getCode() == 200) {
                    for (MailBoxListResponse.Mssg mssg : response.getMssgs()) {
                        if (mssg.getSenderObject() != null) {
                            if (mssg.getSenderObject().getUserId().equals(PID))
                                mList.add(new Message(mssg.getMessageId(),
                                        mssg.getSenderObject().getUserId(),
                                        mssg.getSender(),
                                        "...",
                                        mssg.getMessageDate(),
                                        mssg.getSenderObject().getImagUrl(),
                                        true, mssg.getRead(), mssg.getSenderObject().getHasPP()));
                        }
                    }
                }

                // Reported even after a failed status, so the set learns that this request has
                // ended whether or not it produced entries.
                set.onComplete(this);
            }
        };
        set.addRequest(inboxRequest);

        MailBoxSentRequest outboxRequest = new MailBoxSentRequest(ctx, null) {
            @Override
            public void onCallBack(String url, MailBoxSentResponse response, AjaxStatus status) {
                if (status.getCode() == 200) {
                    for (MailBoxSentResponse.Mssg mssg : response.getMssgs()) {
                        if (mssg.getRecieverObject() != null) {
                            // Mirrors the inbox filter from the receiver's side, and these entries
                            // are marked with isInbox false.
                            if (mssg.getRecieverObject().getUserId().equals(PID))
                                mList.add(new Message(mssg.getMessageId(),
                                        mssg.getRecieverObject().getUserId(),
                                        mssg.getReciever(),
                                        "...",
                                        mssg.getMessageDate(),
                                        mssg.getRecieverObject().getImagUrl(),
                                        false, mssg.getRead(), mssg.getRecieverObject().getHasPP()));
                        }
                    }
                }

                set.onComplete(this);
            }
        };
        set.addRequest(outboxRequest);

        // Both requests are added before execution starts, and the shared list is read back only
        // in onFinish.
        set.executeParaller();
    }

    /**
     * Receives the outcome of getAllMessages: each onFinish run calls exactly one of these two
     * methods.
     */
    public  interface OnMessagesPreparedListener {
        void messagesReady(ArrayList<Message> mList, Message firstMessage);

        void noMessages();
    }
}
