/*
 * Reads the notifications JSON array into Notification elements, and the getter returns that array
 * itself, or null when the key is absent.
 */
package com.dralania.model.response;

import com.dralania.model.Notification;
import com.google.gson.annotations.SerializedName;

public class NotificationsResponse {

    @SerializedName("notifications")
    private Notification[] notifications;

    public Notification[] getNotifications() {
        return notifications;
    }
}
