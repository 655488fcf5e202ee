/*
 * Saves one push-notification setting by POST to the same path that NotificationsSettingsRequest
 * reads with GET.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class NotificationsSettingsSaveRequest extends AbstractRequest<String> {

    public NotificationsSettingsSaveRequest(Context context, Object tag, String notificationTypes, boolean status) {
        super(context, String.class, tag);
        setUrl("https://api.jobportal.example".concat("/m/push-notifications/settings/"));
        addParameter("notification_type", notificationTypes);
        // String.valueOf sends the flag as the text "true" or "false".
        addParameter("status", String.valueOf(status));
    }

    @Override
    public void execute() {
        post();
    }


}
