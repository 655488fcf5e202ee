/*
 * Lists the cities of one country by GET, sending the given id as country_iso and parsing the
 * reply into CitiesResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.CitiesResponse;
import com.dralania.network.AbstractRequest;

public class CitiesRequest extends AbstractRequest<CitiesResponse> {

	public CitiesRequest(Context context, Object progressIndicator, String contrySiteID) {
		super(context, CitiesResponse.class, progressIndicator);

		setUrl("https://api.jobboard.example".concat("/m/regions/cities/"));
		// The argument goes to addParameter unchecked.
		addParameter("country_iso", contrySiteID);
	}

	@Override
	public void execute() {
		get();
	}
}
