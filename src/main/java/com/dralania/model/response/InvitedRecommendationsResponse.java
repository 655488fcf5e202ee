/*
 * Reads the invitations JSON key into an InvitedRecommendation array, and the getter returns that
 * array itself, or null when the key is absent.
 */
package com.dralania.model.response;

import com.dralania.model.InvitedRecommendation;
import com.google.gson.annotations.SerializedName;

public class InvitedRecommendationsResponse {

	@SerializedName("invitations")
	private InvitedRecommendation[] invitedRecommendations;

	public InvitedRecommendation[] getInvitedRecommendations() {
		return invitedRecommendations;
	}

}
