/*
 * Confirms a phone number by GET. The user's code is appended as the mobile_token query value, and
 * the reply is mapped onto the nested VerificationResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class MobileVerificationRequest extends AbstractRequest<MobileVerificationRequest.VerificationResponse> {

    public MobileVerificationRequest(Context context, String code, Object tag) {
        super(context, VerificationResponse.class, tag);
        // The code is appended as is, with no encoding, after the rest of the URL is assembled.
        setUrl("https://api.jobportal.example".concat("/m/mobile-confirmation-confirm-phone-number/?secret_token=SECRET_TOKEN_PLACEHOLDER&mobile_token=") + code);
    }

    @Override
    public void execute() {
        get();
    }

    /**
     * succeded() is true only when success is exactly 1; 0 or any other number counts as failure.
     */
    public class VerificationResponse {

        public int success;

        public boolean hasErrors;

        public boolean succeded() {
            return success == 1;
        }

    }

}
