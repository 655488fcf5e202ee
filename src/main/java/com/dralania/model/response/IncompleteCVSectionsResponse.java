/*
 * Holds a CV's overall score, a per-section list of sections with missing fields, and a createCV
 * flag, all read by Gson. A shared static list, validSections, holds ten section codes.
 * CvSectionsInfo entries can be sorted by their parsed section score through compareTo.
 */
package com.dralania.model.response;

import com.dralania.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncompleteCVSectionsResponse implements Serializable {

    /**
     * Static and mutable: one list is shared by all instances and filled once by the static block,
     * so anything that adds to it affects every reader. Being static, it is not part of an
     * instance's Java serialization.
     */
    public static List<String> validSections = new ArrayList<>();
    @SerializedName("cvScore")
    private Integer cvScore;
    @SerializedName("cvSectionsInfo")
    private ArrayList<CvSectionsInfo> cvSectionsInfo = new ArrayList<CvSectionsInfo>();
    @SerializedName("createCV")
    private Boolean createCV;

    static {
        validSections.add("tar");
        validSections.add("lang");
        validSections.add("skl");
        validSections.add("exp");
        validSections.add("per");
        validSections.add("edu");
        validSections.add("con");
        validSections.add("email_confirm");
        validSections.add("photo");
        validSections.add("rec");
    }

    /**
     * @return The cvScore
     */
    public Integer getCvScore() {
        return cvScore;
    }

    /**
     * @param cvScore The cvScore
     */
    public void setCvScore(Integer cvScore) {
        this.cvScore = cvScore;
    }

    public ArrayList<CvSectionsInfo> getCvSectionsInfo() {
        return cvSectionsInfo;
    }

    public void setCvSectionsInfo(ArrayList<CvSectionsInfo> cvSectionsInfo) {
        this.cvSectionsInfo = cvSectionsInfo;
    }

    public Boolean getCreateCV() {
        return createCV;
    }

    public void setCreateCV(Boolean createCV) {
        this.createCV = createCV;
    }

    /**
     * An inner class, not static, so each entry holds a reference to its enclosing response;
     * serializing an entry also writes that response, which is Serializable too.
     */
    public class CvSectionsInfo implements Comparable<CvSectionsInfo>, Serializable {

        @SerializedName("sectionName")
        private String sectionName;
        @SerializedName("missingFieldsList")
        private String missingFieldsList;
        @SerializedName("xID")
        private String xID;
        /**
         * sectionScore and priority are held as strings, and compareTo converts the score with
         * Utils.parse.
         */
        @SerializedName("sectionScore")
        private String sectionScore;
        @SerializedName("priority")
        private String priority;
        @SerializedName("action")
        private String action;
        @SerializedName("text")
        private String text;

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getMissingFieldsList() {
            return missingFieldsList;
        }

        public void setMissingFieldsList(String missingFieldsList) {
            this.missingFieldsList = missingFieldsList;
        }

        public String getXID() {
            return xID;
        }

        public void setXID(String xID) {
            this.xID = xID;
        }

        public String getSectionScore() {
            return sectionScore;
        }

        public void setSectionScore(String sectionScore) {
            this.sectionScore = sectionScore;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int compareTo(CvSectionsInfo another) {
            // Sorts by parsed sectionScore in ascending order, passing 1 as the second argument to
            // Utils.parse. If the parsed values are 3 for this entry and 7 for another, the result
            // is -1; with 7 and 3 it is 1; with equal values it is 0.
            return Utils.parse(this.sectionScore, 1) <= Utils.parse(another.sectionScore, 1)
                    ? (Utils.parse(this.sectionScore, 1) < Utils.parse(another.sectionScore, 1) ? -1 : 0) : 1;
        }
    }

}
