/*
 * Wraps the "receivedRecommendations" JSON array behind a getter; it is null when the key is
 * absent.
 */
package com.dralania.model.response;

import com.dralania.model.ReceivedRecommendation;
import com.google.gson.annotations.SerializedName;

public class ReceivedRecomResponse {

	@SerializedName("receivedRecommendations")
	private ReceivedRecommendation[] receivedRecommendations;

	public ReceivedRecommendation[] getReceivedRecommendations() {
		return receivedRecommendations;
	}
	
}
