/*
 * Gson model of search statistics, shown as a ViewType row with type code 19 that is always
 * enabled. It holds last month, percent and total as strings, plus an array of keyword/count
 * pairs.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CvSearchVisibiltyChart implements ViewType {

    private static final long serialVersionUID = 3168627471371576048L;
    @SerializedName("lastMonth")
    private String lastMonth;
    @SerializedName("searchPercent")
    private String searchPercent;
    @SerializedName("totalSearch")
    private String totalSearch;
    /**
     * Stays null when the JSON has no keywords key, so callers must check before iterating.
     */
    @SerializedName("keywords")
    private Keyword[] keywords;

    /**
     * Not mapped from JSON and defaults to true; setHideSeeMore returns this so it can be chained
     * after construction.
     */
    private boolean hideSeeMore=true;

    public String getLastMonth() {
        return lastMonth;
    }

    public String getSearchPercent() {
        return searchPercent;
    }

    public String getTotalSearch() {
        return totalSearch;
    }

    public Keyword[] getKeywords() {
        return keywords;
    }

    @Override
    public int getType() {
        return 19;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isHideSeeMore() {
        return hideSeeMore;
    }

    public CvSearchVisibiltyChart setHideSeeMore(boolean hideSeeMore) {
        this.hideSeeMore = hideSeeMore;
        return this;
    }

    /**
     * An inner, not static, class, so each Keyword is tied to an enclosing chart instance.
     */
    public class Keyword implements Serializable{

        private static final long serialVersionUID = -3780123457078826524L;
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("count")
        private String count;

        public String getKeyword() {
            return keyword;
        }

        public String getCount() {
            return count;
        }
    }


}
