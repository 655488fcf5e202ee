/*
 * Adds the Google user id and access token on top of the fields that EmailSignUpRequest's
 * constructor has already set, so one post carries the full registration together with the Google
 * identity.
 */
package com.dralania.network.requests;

import android.content.Context;

public class GooglePlusSingUpRequest extends EmailSignUpRequest {

	public GooglePlusSingUpRequest(Context context, Object tag, String username, String email, String first_names, String last_name, String ha_country_code, String password, String password_confirm, String user_lang_preference,String gplus_user_id,String google_access_token) {
		super(context, tag, username, email, first_names, last_name, ha_country_code, password, password_confirm, user_lang_preference);
		addParameter("gplus_user_id", gplus_user_id);
		addParameter("google_access_token", google_access_token);
		addParameter("hello_dev", "test_value");
	}
}
