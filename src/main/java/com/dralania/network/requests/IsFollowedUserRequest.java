/*
 * Asks the is-following-user endpoint about the given user id, sent by GET under followed_user,
 * and keeps the raw String reply.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class IsFollowedUserRequest extends AbstractRequest<String> {

	public IsFollowedUserRequest(Context context, Object tag,String userId) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/people/is-following-user/"));
		addParameter("followed_user", userId);
	}

	@Override
	public void execute() {
		get();
	}
}
