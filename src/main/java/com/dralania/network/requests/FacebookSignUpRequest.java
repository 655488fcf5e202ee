/*
 * Extends email sign-up: the parent constructor adds all the registration fields, then this adds
 * the Facebook user id and access token, so execute() posts the combined set to the registration
 * endpoint.
 */
package com.dralania.network.requests;

import android.content.Context;

public class FacebookSignUpRequest extends EmailSignUpRequest{

	public FacebookSignUpRequest(Context context, Object tag,String username,String email,String first_names,String last_name,String ha_country_code,String password,String password_confirm,String user_lang_preference,String token,String userId) {
		super(context, tag, username, email, first_names, last_name, ha_country_code, password, password_confirm, user_lang_preference);
		addParameter("facebook_user_id", userId);
		addParameter("facebook_access_token", token);
	}

}
