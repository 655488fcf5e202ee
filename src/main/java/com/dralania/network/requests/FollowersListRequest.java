/*
 * Fetches the people-you-follow endpoint as a String with no parameters, relying on the inherited
 * execute().
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class FollowersListRequest extends AbstractRequest<String> {

	public FollowersListRequest(Context context, Object tag) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/people-you-follow/"));
	}
}
