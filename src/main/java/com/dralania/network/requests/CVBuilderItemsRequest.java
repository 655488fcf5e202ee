/*
 * Fetches CV builder items by GET into CVBuilderItemsResponse; both constructors set the same URL.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.network.AbstractRequest;

public class CVBuilderItemsRequest extends AbstractRequest<CVBuilderItemsResponse>{
    public CVBuilderItemsRequest(Context context, Object loadingObj) {
        super(context, CVBuilderItemsResponse.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/cv/items/"));
    }
    /**
     * Same as the other constructor, with the loading object set to null.
     */
    public CVBuilderItemsRequest(Context context) {
        super(context, CVBuilderItemsResponse.class, null);
        setUrl("https://api.jobboard.example".concat("/m/cv/items/"));
    }

    @Override
    public void execute() {
        get();
    }

}
