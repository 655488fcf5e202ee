/*
 * Asks the backend to resend the confirmation email with a parameterless GET, reading the reply as
 * a String and passing the caller's progressIndicator to the base class.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class ConfirmEmailRequest extends AbstractRequest<String>{

    public ConfirmEmailRequest(Context context, Object progressIndicator) {
        super(context, String.class, progressIndicator);
        setUrl("https://api.jobboard.example".concat("/m/resend-confirmation-email/"));
    }

    @Override
    public void execute() {
        get();
    }
}
