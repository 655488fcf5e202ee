/*
 * Lists sent messages by GET on the same list path as MailBoxListRequest, with the folder
 * parameter set to "sent" instead of the inbox value.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.MailBoxSentResponse;
import com.dralania.network.AbstractRequest;

public class MailBoxSentRequest extends AbstractRequest<MailBoxSentResponse> {

    public MailBoxSentRequest(Context context, Object tag) {
        super(context, MailBoxSentResponse.class, tag);
        String url = "https://api.jobportal.example".concat("/m/mailbox/list/");
        setUrl(url);
        addParameter("folder", "sent");
    }

    @Override
    public void execute() {
        get();
    }
}
