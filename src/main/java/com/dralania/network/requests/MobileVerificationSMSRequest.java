/*
 * Asks the server to send a verification token by SMS through a GET with only the fixed query. The
 * reply is mapped onto SMSVerificationResponse, which reports the outcome, an error message and
 * the user's tries.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class MobileVerificationSMSRequest extends AbstractRequest<MobileVerificationSMSRequest.SMSVerificationResponse> {

    public MobileVerificationSMSRequest(Context context, Object tag) {
        super(context, SMSVerificationResponse.class, tag);
        setUrl("https://api.jobportal.example".concat("/m/mobile-confirmation-get-token/?secret_token=SECRET_TOKEN_PLACEHOLDER"));
    }

    @Override
    public void execute() {
        get();
    }

    public class SMSVerificationResponse {

        public String errorMessage;

        public int sent;

        public String userTries;

        /**
         * True only when sent equals 1; every other value, including 0, means no SMS went out.
         */
        public boolean isSent() {
            return sent == 1;
        }
    }
}
