/*
 * Logs in with a Facebook access token by posting it, with the device UUID, to the same session
 * endpoint as email login, expecting a LoginResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.Utils;

public class FacebookLoginRequest extends AbstractRequest<LoginResponse> {

	public FacebookLoginRequest(Context context, Object tag, String accessToken) {
		super(context, LoginResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/auth/session2/"));
		addParameter("FBAccessTokenKey", accessToken);
		addParameter("android_registration_id", Utils.getDeviceUUID(context));
	}

	
	@Override
	public void execute() {
		post();
	}

	/**
	 * Overridden to throw, so this request can go out only through post().
	 */
	@Override
	public void get() {
		throw new IllegalArgumentException("GET is not supported to this request");
	}
	
	

}
