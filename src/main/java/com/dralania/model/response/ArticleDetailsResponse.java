/*
 * Carries one article's details as Gson maps them from the articleDetails JSON member: an id, an
 * image value, and a title, subtitle and body in each of three language variants (En, Ar, Fr). The
 * getters return the raw strings and no language is chosen here, so callers pick the suffix they
 * need.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Response for article details
 */
public class ArticleDetailsResponse {

    /**
     * Filled from the articleDetails key and null when the response lacks it, so callers of
     * getDetails must check before reading fields.
     */
    @SerializedName("articleDetails")
    private Details details;


    public Details getDetails() {
        return details;
    }

    public class Details {
        /**
         * The fields are not grouped by language, but each JSON key matches its field name
         * exactly, so their order here has no effect on parsing.
         */
        @SerializedName("articleTitleEn")
        private String articleTitleEn;

        @SerializedName("articleTitleAr")
        private String articleTitleAr;

        @SerializedName("articleSubtitleFr")
        private String articleSubtitleFr;

        @SerializedName("articleBodyFr")
        private String articleBodyFr;

        @SerializedName("articleId")
        private String articleId;

        @SerializedName("articleImage")
        private String articleImage;

        @SerializedName("articleTitleFr")
        private String articleTitleFr;

        @SerializedName("articleSubtitleEn")
        private String articleSubtitleEn;

        @SerializedName("articleSubtitleAr")
        private String articleSubtitleAr;

        @SerializedName("articleBodyAr")
        private String articleBodyAr;

        @SerializedName("articleBodyEn")
        private String articleBodyEn;

        public String getArticleId() {
            return articleId;
        }

        public String getArticleImage() {
            return articleImage;
        }

        public String getArticleTitleEn() {
            return articleTitleEn;
        }

        public String getArticleTitleAr() {
            return articleTitleAr;
        }

        public String getArticleTitleFr() {
            return articleTitleFr;
        }

        public String getArticleSubtitleEn() {
            return articleSubtitleEn;
        }

        public String getArticleSubtitleAr() {
            return articleSubtitleAr;
        }

        public String getArticleSubtitleFr() {
            return articleSubtitleFr;
        }

        public String getArticleBodyEn() {
            return articleBodyEn;
        }

        public String getArticleBodyAr() {
            return articleBodyAr;
        }

        public String getArticleBodyFr() {
            return articleBodyFr;
        }
    }

}
