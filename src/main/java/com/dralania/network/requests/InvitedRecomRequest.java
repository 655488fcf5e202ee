/*
 * Fetches the recommendation invitations endpoint by GET with no parameters and parses the reply
 * as an InvitedRecommendationsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.InvitedRecommendationsResponse;
import com.dralania.network.AbstractRequest;

public class InvitedRecomRequest extends
AbstractRequest<InvitedRecommendationsResponse>{

	public InvitedRecomRequest(Context context, Object tag) {
		super(context, InvitedRecommendationsResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/social/recommendations/invitations/"));
	}

	@Override
	public void execute() {
		get();
	}

}
