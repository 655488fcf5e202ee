/*
 * Holds a list of JobHighlightPoint records that Gson reads from the jobHighlightPoints key. Each
 * record carries an id, counts of acquired and remaining points as ints, and acquisition and
 * expiration dates kept as raw strings.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the HighlightPoints.
 */
public class HighlightPointsResponse {

    @SerializedName("jobHighlightPoints")
    private List<JobHighlightPoint> jobHighlightPoints = new ArrayList<JobHighlightPoint>();

    /**
     * Returns the live list, so changes made by the caller affect this response.
     */
    public List<JobHighlightPoint> getJobHighlightPoints() {
        return jobHighlightPoints;
    }

    public void setJobHighlightPoints(List<JobHighlightPoint> jobHighlightPoints) {
        this.jobHighlightPoints = jobHighlightPoints;
    }

    /**
     * Static nested class, so an instance can be created without an enclosing
     * HighlightPointsResponse.
     */
    public static class JobHighlightPoint {

        /**
         * The JSON key is the capitalised Id, and the field name matches it.
         */
        @SerializedName("Id")
        private String Id;
        /**
         * pointsAquiered and pointsRemaining are primitive ints, so a missing key leaves 0 rather
         * than null.
         */
        @SerializedName("pointsAquiered")
        private int pointsAquiered;
        @SerializedName("pointsRemaining")
        private int pointsRemaining;
        /**
         * Dates are stored as the raw JSON strings, and nothing here parses or compares them.
         */
        @SerializedName("aquisitionDate")
        private String aquisitionDate;
        @SerializedName("expirationDate")
        private String expirationDate;

        /**
         *
         * @return
         * The Id
         */
        public String getId() {
            return Id;
        }

        /**
         *
         * @param Id
         * The Id
         */
        public void setId(String Id) {
            this.Id = Id;
        }

        /**
         *
         * @return
         * The pointsAquiered
         */
        public int getPointsAquiered() {
            return pointsAquiered;
        }

        /**
         *
         * @param pointsAquiered
         * The pointsAquiered
         */
        public void setPointsAquiered(int pointsAquiered) {
            this.pointsAquiered = pointsAquiered;
        }

        /**
         *
         * @return
         * The pointsRemaining
         */
        public int getPointsRemaining() {
            return pointsRemaining;
        }

        /**
         *
         * @param pointsRemaining
         * The pointsRemaining
         */
        public void setPointsRemaining(int pointsRemaining) {
            this.pointsRemaining = pointsRemaining;
        }

        /**
         *
         * @return
         * The aquisitionDate
         */
        public String getAquisitionDate() {
            return aquisitionDate;
        }

        /**
         *
         * @param aquisitionDate
         * The aquisitionDate
         */
        public void setAquisitionDate(String aquisitionDate) {
            this.aquisitionDate = aquisitionDate;
        }

        /**
         *
         * @return
         * The expirationDate
         */
        public String getExpirationDate() {
            return expirationDate;
        }

        /**
         *
         * @param expirationDate
         * The expirationDate
         */
        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

    }

}
