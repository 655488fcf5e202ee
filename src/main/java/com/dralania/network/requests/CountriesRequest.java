/*
 * Loads the country list by GET with a 24-hour expiry (24 * 60 * 60 * 1000 = 86,400,000 ms).
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.CountriesResponse;
import com.dralania.network.AbstractRequest;

public class CountriesRequest extends AbstractRequest<CountriesResponse> {

	public CountriesRequest(Context context, Object progressIndicator) {
		super(context, CountriesResponse.class, progressIndicator);
		setExpireTime(24 * 60 * 60 * 1000L);
		setUrl("https://api.jobboard.example".concat("/m/regions/countries/"));
	}

	@Override
	public void post() {
		// Calling post throws IllegalAccessError, leaving execute's GET as the way to send this
		// request.
		throw new IllegalAccessError("POST for this request is not available");
	}

	@Override
	public void execute() {
		get();
	}
}
