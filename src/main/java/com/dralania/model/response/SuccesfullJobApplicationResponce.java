/*
 * Models the Gson-parsed reply to a job application. It holds two parts: "cvMatchStatus" gives a
 * CV match flag with a message, and "applyStatus" gives the count of other applications, the
 * highlight status and the CV rank. Either part is null when its key is absent.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class SuccesfullJobApplicationResponce {

    @SerializedName("cvMatchStatus")
    private MatchCvResponce matchCvResponce;

    @SerializedName("applyStatus")
    private JobApplicationResponce jobApplicationResponce;

    public JobApplicationResponce getJobApplicationResponce() {
        return jobApplicationResponce;
    }

    public MatchCvResponce getMatchCvResponce() {
        return matchCvResponce;
    }

    public class MatchCvResponce{

        @SerializedName("matchMessage")
        private String matchMessage;

        /**
         * This is a boxed Boolean, so it can be null when "match" is missing. Unboxing it directly
         * would then throw.
         */
        @SerializedName("match")
        private Boolean match;

        public Boolean getMatch() {
            return match;
        }

        public void setMatch(Boolean match) {
            this.match = match;
        }

        public String getMatchMessage() {
            return matchMessage;
        }

        public void setMatchMessage(String matchMessage) {
            this.matchMessage = matchMessage;
        }

    }

    /**
     * All three values are kept as raw strings, including the count and rank; callers must parse
     * them to use them as numbers.
     */
    public class JobApplicationResponce{

        @SerializedName("otherApplicationsCount")
        private String otherApplicationsCount;
        @SerializedName("highlightStatus")
        private String highlightStatus;
        @SerializedName("myCvRank")
        private String myCvRank;

        public String getHighlightStatus() {
            return highlightStatus;
        }

        public String getOtherApplicationsCount() {
            return otherApplicationsCount;
        }

        public String getMyCvRank() {
            return myCvRank;
        }



    }

}
