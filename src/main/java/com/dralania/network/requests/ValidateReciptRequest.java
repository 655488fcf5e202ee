/*
 * Posts purchase receipt data for the server to parse, always sending the store as google_play;
 * the reply is kept as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class ValidateReciptRequest extends AbstractRequest<String> {

    public ValidateReciptRequest(Context context, Object object, String data) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/inapp-purchase/parse-receipt");
        addParameter("receipt_data", data);
        addParameter("store", "google_play");
    }

    @Override
    public void execute() {
        post();
    }
}
