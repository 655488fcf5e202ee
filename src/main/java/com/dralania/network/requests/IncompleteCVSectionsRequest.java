/*
 * Fetches the recommended-incomplete-cv-sections endpoint by GET, with no parameters, and parses
 * the reply into an IncompleteCVSectionsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.IncompleteCVSectionsResponse;
import com.dralania.network.AbstractRequest;

public class IncompleteCVSectionsRequest extends
		AbstractRequest<IncompleteCVSectionsResponse> {

	public IncompleteCVSectionsRequest(Context context, Object tag) {
		super(context, IncompleteCVSectionsResponse.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/cv/recommended-incomplete-cv-sections/"));
	}
	@Override
	public void execute() {
		get();
	}

}
