/*
 * Asks the server to follow the user with the given profile id, sending the id by GET and keeping
 * the raw reply as a String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class FollowUserRequest extends AbstractRequest<String> {

	public FollowUserRequest(Context context, Object tag, String profile_user_id) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/people/follow-user/"));
		addParameter("profile_user_id", profile_user_id);
	}
	
	@Override
	public void execute() {
		get();
	}

}
