/*
 * Posts a username and password to the session endpoint and parses the reply as a LoginResponse,
 * with the device UUID sent alongside.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.Utils;

public class EmailLoginRequest extends AbstractRequest<LoginResponse> {

	public EmailLoginRequest(Context context, Object tag ,String username,String password) {
		super(context, LoginResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/auth/session2/"));
		addParameter("username", username);
		addParameter("password", password);
		// The Facebook and Google login requests post to this same endpoint with the same key and
		// value.
		addParameter("android_registration_id", Utils.getDeviceUUID(context));
	}

	@Override
	public void execute() {
		post();
	}

}
