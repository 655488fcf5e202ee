/*
 * Fetches one career article with a GET, sending the id as article_id and parsing the reply into
 * ArticleDetailsResponse.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.ArticleDetailsResponse;
import com.dralania.network.AbstractRequest;

public class CarrerArticleDetailsRequest extends AbstractRequest<ArticleDetailsResponse>{
    public CarrerArticleDetailsRequest(Context context, String id) {
        super(context, ArticleDetailsResponse.class, null);
        setUrl("https://api.jobboard.example".concat("/m/career-articles/view/"));
        // The id is passed as given, with no check.
        addParameter("article_id", id);
    }

    @Override
    public void execute() {
        get();
    }
}
