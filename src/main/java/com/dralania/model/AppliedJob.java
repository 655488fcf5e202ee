/*
 * Gson model of one job the user has applied to, shown as a row in a ViewType list. JSON keys map
 * one-to-one to fields through SerializedName, and the object is read only through getters, since
 * no setters exist. Counts, rank and relevance arrive as strings and are passed through unparsed.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppliedJob implements Serializable, ViewType {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -8008547644659254289L;

    @SerializedName("jobID")
    private int jobID ;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("jobTitle")
    private String jobTitle;
    @SerializedName("jobDescription")
    private String jobDescription;
    @SerializedName("appliedOnDate")
    private String appliedOnDate;
    @SerializedName("jobStatus")
    private String jobStatus;
    @SerializedName("region")
    private String region;
    @SerializedName("otherApplicationsCount")
    private String otherApplicationsCount;

    @SerializedName("viewedApplications")
    private String viewedApplications;
    @SerializedName("isMyApplicationViewed")
    private boolean isMyApplicationViewed;
    @SerializedName("myCvRank")
    private String myCvRank;

    @SerializedName("cvRelevance")
    private String cvRelevance;

    @SerializedName("questionnaireStatus")
    private String questionnaireStatus;

    @SerializedName("highlightStatus")
    private String highlightStatus;

    /**
     * Compares case-insensitively, so "Active" or "ACTIVE" count as active; a missing (null)
     * status is inactive rather than an error.
     */
    public boolean isActive() {
        return jobStatus != null && jobStatus.equalsIgnoreCase("active");
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getAppliedOnDate() {
        return appliedOnDate;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public int getJobID() {
        return jobID;
    }

    public String getRegion() {
        return region;
    }

    public String getOtherApplicationsCount() {
        return otherApplicationsCount;
    }

    public String getViewedApplications() {
        return viewedApplications ;
    }

    public boolean isMyApplicationViewed() {
        return isMyApplicationViewed;
    }


    public String getMyCvRank() {
        return myCvRank;
    }

    public String getCvRelevance() {
        return cvRelevance;
    }

    public String getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public String getHighlightStatus() {
        return highlightStatus;
    }

    /**
     * Type code 12 sets this row apart from the other ViewType models here, which return 1, 11, 14
     * and 19.
     */
    @Override
    public int getType() {
        return 12;
    }

    /**
     * Always enabled, so the row never reports itself as disabled.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
