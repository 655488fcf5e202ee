/*
 * Carries a job search page from JSON: the total hit count, the job array and the suggested
 * keyword strings. SuggestedKeyword pairs a main keyword with alternative keywords and acts as a
 * ViewType item with fixed type 40 that is always enabled. Its constructor reorders the list it is
 * given by length.
 */
package com.dralania.model.response;

import com.dralania.model.Job;
import com.dralania.model.ViewType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JobSearchResult {

    /**
     * A primitive int, so an absent key reads as 0.
     */
    @SerializedName("searchCount")
    private int searchCount;

    @SerializedName("jobPosts")
    private Job[] jobs;

    @SerializedName("suggestedKeywords")
    public List<String> suggestedKeywords = new ArrayList<String>();

    public int getSearchCount() {
        return searchCount;
    }

    public Job[] getJobs() {
        return jobs;
    }

    public static class SuggestedKeyword implements ViewType {

        public String mainKeyword;
        public List<String> suggestedKeywords = new ArrayList<String>();

        /**
         * Stores the caller's list itself and sorts it in place, so the caller sees the new order.
         * The list must be non-null and modifiable. Collections.sort is stable, so keywords of
         * equal length keep their order: ["java", "qa", "sql", "dev"] becomes ["qa", "sql", "dev",
         * "java"].
         */
        public SuggestedKeyword(List<String> suggestedKeywords, String mainKeyword) {
            this.mainKeyword = mainKeyword;
            this.suggestedKeywords = suggestedKeywords;
            // Shortest keywords first
            Collections.sort(this.suggestedKeywords, new Comparator<String>() {

                @Override
                public int compare(String s1, String s2) {
                    // Lengths are never negative, so the difference cannot overflow, and its sign
                    // alone orders the pair.
                    return s1.length() - s2.length();
                }
            });
        }

        @Override
        public int getType() {
            return 40;
        }

        @Override
        public boolean isEnabled() {
           return true;
        }
    }
}
