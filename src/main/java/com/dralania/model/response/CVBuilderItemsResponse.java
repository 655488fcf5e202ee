/*
 * Gson reads the cvItemsList JSON object into Data, which holds six arrays of Node entries (visa,
 * industry, job role, target location, career level, degrees). Each Node pairs a displayName with
 * a value.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class CVBuilderItemsResponse {

    @SerializedName("cvItemsList")
    private Data data;

    public Data getData() {
        return data;
    }

    public class Node {
        @SerializedName("displayName")
        private String displayName;
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Returns displayName, so a widget that renders items through toString shows the label
         * rather than the value; it returns null when displayName is missing.
         */
        @Override
        public String toString() {
            return displayName;
        }
    }


    public class Data {
        @SerializedName("visaList")
        private Node[] visaList;
        @SerializedName("industryList")
        private Node[] industryList;
        @SerializedName("jobRoleList")
        private Node[] jobRoleList;
        /**
         * The key targetlocList uses a lower-case loc and matches the field name as written.
         */
        @SerializedName("targetlocList")
        private Node[] targetlocList;
        @SerializedName("careerLevel")
        private Node[] careerLevel;
        @SerializedName("degreesList")
        private Node[] degreesList;

        public Node[] getVisaList() {
            return visaList;
        }

        public Node[] getIndustryList() {
            return industryList;
        }

        public Node[] getJobRoleList() {
            return jobRoleList;
        }

        public Node[] getTargetlocList() {
            return targetlocList;
        }

        public Node[] getCareerLevel() {
            return careerLevel;
        }

        public Node[] getDegreesList() {
            return degreesList;
        }
    }

}
