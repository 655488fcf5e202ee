/*
 * Handles a notification broadcast. It first announces itself with a local BAYT_ACTION_RUNNING
 * broadcast and logs an analytics event for the notification type. It then opens the activity
 * whose class name the intent carries, copying the incoming extras across. Notification type 14
 * instead opens the message thread for the sender once that sender's messages load. Any exception
 * along the way, such as an unknown class name, is caught and only printed.
 */
package com.dralania.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dralania.BaytApp;
import com.dralania.messages.ThreadActivity;
import com.dralania.model.Message;
import com.dralania.utils.Constants;

import java.util.ArrayList;

public class GCMBroadcastReceiver extends BroadcastReceiver implements Constants {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // Sent through LocalBroadcastManager, so only receivers registered in this process
            // hear it.
            Intent isAppRunningIntent = new Intent("BAYT_ACTION_RUNNING");
            LocalBroadcastManager.getInstance(context).sendBroadcast(isAppRunningIntent);

            sendGAEvent(context, intent.getIntExtra("EXTRA_NOTIFICATION_TYPE", -1));

            String nextScreenName = intent.getStringExtra("EXTRA_CLASS_NAME");
            String value = intent.getStringExtra("BAYT_EXTRA_VALUE");
            int alertID = intent.getIntExtra("EXTRA_ALERT_ID", -1);
            int searchType = intent.getIntExtra("EXTRA_SEARCH_TYPE", -1);
            int tab = intent.getIntExtra("EXTRA_GO_TO_PROFILE_TAB", 0);
            int jobId = intent.getIntExtra("EXTRA_JOB", -1);
            // The sender id is read and copied under the same key, trailing space included.
            String senderId = intent.getStringExtra("EXTRA_SENDER_ID ");
            String regionIso = intent.getStringExtra("BAYT_EXTRA_REGION_ISO");

            // The class is resolved before the type check, so a missing or unknown name throws
            // here and type 14 then opens nothing either.
            Class<?> nextScreen = Class.forName(nextScreenName);
            final Intent nextIntent = new Intent(context, nextScreen);

            nextIntent.putExtra("BAYT_EXTRA_VALUE", value);
            nextIntent.putExtra("EXTRA_JOB", jobId);
            nextIntent.putExtra("EXTRA_SENDER_ID ", senderId);
            nextIntent.putExtra("BAYT_EXTRA_ID", intent.getStringExtra("BAYT_EXTRA_ID"));
            nextIntent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);

            nextIntent.putExtra("BAYT_EXTRA_KEYWORD", intent.getStringExtra("BAYT_EXTRA_KEYWORD"));
            nextIntent.putExtra("BAYT_EXTRA_JOB_ROLE", intent.getStringExtra("BAYT_EXTRA_JOB_ROLE"));
            nextIntent.putExtra("EXTRA_ACCEPT", intent.getBooleanExtra("EXTRA_ACCEPT", false));
            nextIntent.putExtra("EXTRA_VIEW_PROFILE", intent.getBooleanExtra("EXTRA_VIEW_PROFILE", false));
            nextIntent.putExtra("EXTRA_FETCH_JOBS_PER_COUNTRY", intent.getBooleanExtra("EXTRA_FETCH_JOBS_PER_COUNTRY", false));
            // A receiver's context has no activity task, so NEW_TASK is needed to start an
            // activity from it.
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Alert extras are copied only when an alert id came in, so the target finds them
            // absent rather than set to -1.
            if (alertID != -1) {
                nextIntent.putExtra("EXTRA_ALERT_ID", alertID);
                nextIntent.putExtra("EXTRA_SEARCH_TYPE", searchType);
            }

            nextIntent.putExtra("EXTRA_GO_TO_PROFILE_TAB", tab);

            int type = intent.getIntExtra("EXTRA_NOTIFICATION_TYPE", -1);
            // Type 14 leaves nextIntent unused and loads the sender's messages; if there are none,
            // nothing opens.
            if (type == 14) {
                Message.getAllMessages(context, senderId, true, new Message.OnMessagesPreparedListener() {

                    @Override
                    public void messagesReady(ArrayList<Message> messages, Message draftMessage) {
                        ThreadActivity.start(context, messages, draftMessage, true);
                    }

                    @Override
                    public void noMessages() {
                    }
                });
            } else
                context.startActivity(nextIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps notification types to event names under one fixed category and label; -1 and any type
     * without a case, 14 included, send nothing.
     */
    private void sendGAEvent(Context context, int notificationType) {
        if (notificationType == -1)
            return;

        String GACategory = "Server push notification";
        String GALabel = "Seen server push notification";
        switch (notificationType) {
            case 2:
                BaytApp.trackUIEvent(context, GACategory, "Notification_Show_CV_Viewed", GALabel);
                break;
            case 3:
                BaytApp.trackUIEvent(context, GACategory, "Notification_Show_Cv_Search_Appeared", GALabel);
                break;
            case 4:
                BaytApp.trackUIEvent(context, GACategory, "Notification_Show_Recommended_Jobs", GALabel);
                break;
            case 5:
                BaytApp.trackUIEvent(context, GACategory, "Notification_Show_Job_Alerts", GALabel);
                break;
            case 8:
                BaytApp.trackUIEvent(context, GACategory, "Notification_Show_LoggedOut_Job_alert", GALabel);
                break;
            case 9:
                BaytApp.trackUIEvent(context, GACategory, "Notification_job_application_viewed", GALabel);
                break;
            // -- Friends
            case 10:
                BaytApp.trackUIEvent(context, GACategory, "Notification_friend_request_received", GALabel);
                break;
            case 11:
                BaytApp.trackUIEvent(context, GACategory, "Notification_weekly_jobs_stats", GALabel);
                break;
        }
    }
}
