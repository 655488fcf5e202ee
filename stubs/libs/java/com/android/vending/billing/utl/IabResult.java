// Stand-in for the Play in-app billing v3 helper's IabResult (the sample's billing helper is not served): a response code and its message.
package com.android.vending.billing.utl;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
