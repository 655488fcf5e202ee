/*
 * Fetches CV search-visibility data by GET into CvSearchVisibiltyResponse, with no parameters and
 * the caller's loadingObj passed through to the base class.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.network.AbstractRequest;

public class CvSearchVisibiltyRequest extends AbstractRequest<CvSearchVisibiltyResponse> {
    public CvSearchVisibiltyRequest(Context context, Object loadingObj) {
        super(context, CvSearchVisibiltyResponse.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/cv/visibilty-search/"));
    }

    @Override
    public void execute() {
        get();
    }
}
