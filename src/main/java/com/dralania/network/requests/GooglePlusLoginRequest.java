/*
 * Logs in by posting a Google access token, with the device UUID, to the session endpoint shared
 * with email login, and parses the reply as a LoginResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.Utils;

public class GooglePlusLoginRequest extends AbstractRequest<LoginResponse>{

	public GooglePlusLoginRequest(Context context, Object tag,String token) {
		super(context, LoginResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/auth/session2/"));
		addParameter("googleAccessTokenKey", token);
		addParameter("android_registration_id", Utils.getDeviceUUID(context));
	}
	
	@Override
	public void execute() {
		post();
	}
	/**
	 * Overridden to throw IllegalArgumentException, which leaves post() as the only way to send
	 * it.
	 */
	@Override
	public void get() {
		throw new IllegalArgumentException("GET is not supported to this request");
	}

}
