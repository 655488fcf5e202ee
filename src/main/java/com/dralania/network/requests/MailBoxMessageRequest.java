/*
 * Fetches one mailbox message by id using GET. It sets a 24-hour expiry, 24 × 3,600,000 =
 * 86,400,000 ms, so a message already read can be served again within a day.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.text.format.DateUtils;

import com.dralania.model.response.MailBoxMessageResponse;
import com.dralania.network.AbstractRequest;

public class MailBoxMessageRequest extends AbstractRequest<MailBoxMessageResponse> {

    public MailBoxMessageRequest(Context context, Object tag, String messageId) {
        super(context, MailBoxMessageResponse.class, tag);
        setExpireTime(DateUtils.HOUR_IN_MILLIS * 24);
        String url = "https://api.jobportal.example".concat("/m/mailbox/message");
        setUrl(url);
        addParameter("message_id", messageId);
    }

    @Override
    public void execute() {
        get();
    }
}
