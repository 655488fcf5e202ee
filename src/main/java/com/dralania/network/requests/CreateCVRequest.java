/*
 * Serializes a whole CVBuilderModel to JSON with Gson and posts it to the CV-create endpoint as
 * the single cv_obj parameter, parsing the reply into CreateCVResponse.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.util.Log;

import com.dralania.model.CVBuilderModel;
import com.dralania.model.response.CreateCVResponse;
import com.dralania.network.AbstractRequest;
import com.google.gson.Gson;

public class CreateCVRequest extends AbstractRequest<CreateCVResponse>{
    public CreateCVRequest(Context context, Object loadingObj, CVBuilderModel cvBuilderModel) {
        super(context, CreateCVResponse.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/cv/create/"));
        Gson gson = new Gson();
        // Serialization happens once, in the constructor, so later changes to the model are not
        // sent.
        String json = gson.toJson(cvBuilderModel);
        // Writes the size of the CV JSON to the debug log.
        Log.d("MoshCV","cv_obj length: " + json.length());
        addParameter("cv_obj",json);
    }

    @Override
    public void execute() {
        post();
    }
}
