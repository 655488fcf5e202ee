/*
 * Fetches one page of notifications by GET. per_page is fixed at 30, so the caller chooses only
 * the page number.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.NotificationsResponse;
import com.dralania.network.AbstractRequest;

public class NotificationsRequest extends AbstractRequest<NotificationsResponse> {

    public NotificationsRequest(Context context, int page) {
        super(context, NotificationsResponse.class, null);
        String url = "https://api.jobportal.example".concat("/m/notifications/");
        setUrl(url);
        addParameter("page", page);
        addParameter("per_page", 30);
    }

    @Override
    public void execute() {
        get();
    }
}
