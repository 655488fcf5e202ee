/*
 * Wraps the "givenRecommendations" JSON array behind a getter; it is null when absent.
 */
package com.dralania.model.response;

import com.dralania.model.SentRecommendation;
import com.google.gson.annotations.SerializedName;

public class SentRecomResponse {

	@SerializedName("givenRecommendations")
	private SentRecommendation[] sentRecommendations;

	public SentRecommendation[] getSentRecommendations() {
		return sentRecommendations;
	}
	
}
