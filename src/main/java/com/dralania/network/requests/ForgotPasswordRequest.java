/*
 * Posts an email address to the forgot-password endpoint and keeps the server's reply as a raw
 * String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class ForgotPasswordRequest extends AbstractRequest<String> {

	public ForgotPasswordRequest(Context context, Object tag, String email) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/auth/forgot-password/"));
		addParameter("email", email);
	}
	
	@Override
	public void execute() {
		post();
	}

}
