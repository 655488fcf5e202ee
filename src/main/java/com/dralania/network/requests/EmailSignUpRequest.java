/*
 * Posts a new-user registration and parses the reply as a LoginResponse. The Facebook and Google
 * sign-up classes extend it and add their own parameters after this constructor has run.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.LoginResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.utils.Utils;

public class EmailSignUpRequest extends AbstractRequest<LoginResponse> {

	
	public EmailSignUpRequest(Context context, Object tag,String username,String email,String first_names,String last_name,String ha_country_code,String password,String password_confirm,String user_lang_preference) {
		super(context, LoginResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/register_new_user/"));
		addParameter("from", "js");
		// The email argument is sent under the key othermail.
		addParameter("othermail", email);
		addParameter("first_names", first_names);
		addParameter("last_name", last_name);
		addParameter("ha_country_code", ha_country_code);
		// With a null password neither password field is sent; with a password present,
		// password_confirm is sent as given, even if it is null.
		if(password != null){
			addParameter("password", password);
			addParameter("password_confirm", password_confirm);
		}
		addParameter("user_lang_preference", user_lang_preference);	
		addParameter("android_registration_id", Utils.getDeviceUUID(context));
	}

	@Override
	public void execute() {
		post();
	}

}
