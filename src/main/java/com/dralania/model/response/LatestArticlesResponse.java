/*
 * Reads the careerArticles JSON array into Article elements nested in
 * NewsFeedCareerArticlesResponse, and the getter returns that array, or null when the key is
 * absent.
 */
package com.dralania.model.response;

import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;
import com.google.gson.annotations.SerializedName;

public class LatestArticlesResponse {

    @SerializedName("careerArticles")
    private NewsFeedCareerArticlesResponse.Article[] articles;

    public NewsFeedCareerArticlesResponse.Article[] getArticles() {
        return articles;
    }

}
