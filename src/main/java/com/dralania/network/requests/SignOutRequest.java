/*
 * Posts to the logout endpoint with no parameters; the reply is kept as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class SignOutRequest extends AbstractRequest<String> {

    public SignOutRequest(Context context, Object object) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/auth/logout/");
    }

    @Override
    public void execute() {
        post();
    }
}
