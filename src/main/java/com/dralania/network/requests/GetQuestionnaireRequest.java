/*
 * Fetches the questionnaire for one job by GET, appending the job id to the path, so 42 gives
 * /m/questionnaire/view/42, and passes a null tag.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.GetQuestionnaireResponse;
import com.dralania.network.AbstractRequest;

public class GetQuestionnaireRequest extends
		AbstractRequest<GetQuestionnaireResponse> {
	
	public GetQuestionnaireRequest(Context context,int jobId){
		super(context, GetQuestionnaireResponse.class, null);
		setUrl("https://api.jobportal.example".concat("/m/questionnaire/view/" + jobId));
	}
	
	@Override
	public void execute() {
		get();
	}

}
