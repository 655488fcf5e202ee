/*
 * Reads push-notification settings by GET and returns the raw response as a String, leaving any
 * parsing to the caller.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class NotificationsSettingsRequest extends AbstractRequest<String> {

    public NotificationsSettingsRequest(Context context, Object tag) {
        super(context, String.class, tag);
        setUrl("https://api.jobportal.example".concat("/m/push-notifications/settings/"));
    }

    @Override
    public void execute() {
        get();
    }

}
