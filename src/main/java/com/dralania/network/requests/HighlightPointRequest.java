/*
 * Fetches the user-job-highlight-points endpoint by GET with no parameters and parses the reply
 * into a HighlightPointsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.HighlightPointsResponse;
import com.dralania.network.AbstractRequest;

public class HighlightPointRequest extends
		AbstractRequest<HighlightPointsResponse> {

	public HighlightPointRequest(Context context, Object tag) {
		super(context, HighlightPointsResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/job/user-job-highlight-points/"));
	}

	@Override
	public void execute() {
		get();
	}

}
