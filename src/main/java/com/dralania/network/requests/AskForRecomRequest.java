/*
 * Posts an email and a message to the ask-for-recommendations endpoint and reads the reply as a
 * String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class AskForRecomRequest extends AbstractRequest<String> {
    public AskForRecomRequest(Context context, Object loadingObj, String email,String message) {
        super(context, String.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/social/recommendations/ask_for_recommendations"));
        addParameter("email",email);
        addParameter("message",message);

        // the backend requires fullname; the email is sent in its place
        addParameter("fullname",email);

    }

    @Override
    public void execute() {
        // Sends by POST; the email, message and fullname parameters were all set in the
        // constructor.
        post();
    }
}
