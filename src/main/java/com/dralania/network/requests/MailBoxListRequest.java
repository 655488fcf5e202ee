/*
 * Lists inbox messages by GET with the folder fixed to the inbox value. MailBoxSentRequest calls
 * the same path and differs only in that folder value.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.MailBoxListResponse;
import com.dralania.network.AbstractRequest;

public class MailBoxListRequest extends AbstractRequest<MailBoxListResponse> {

    public MailBoxListRequest(Context context, Object tag) {
        super(context, MailBoxListResponse.class, tag);
        String url = "https://api.jobportal.example".concat("/m/mailbox/list/");
        setUrl(url);
        addParameter("folder", "InboxMssgs"); // or sent
    }

    @Override
    public void execute() {
        get();
    }
}
