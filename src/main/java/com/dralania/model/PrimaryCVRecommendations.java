/*
 * Describes one recommendation attached to a CV, filled by Gson from camelCase JSON keys that
 * match the field names. Apart from the published flag, which setPublished can change, every value
 * is read-only after parsing. recSection holds a constant of the Recommendation.Section enum
 * instead of text.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVRecommendations implements Serializable {

    private static final long serialVersionUID = -5717120633871611682L;

    public String getRecommendationId() {
        return recommendationId;
    }

    @SerializedName("recommendationId")
    private String recommendationId;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("profileName")
    private String profileName;

    @SerializedName("relationToRecommended")
    private String relationToRecommended;

    @SerializedName("position")
    private String position;

    @SerializedName("company")
    private String company;

    @SerializedName("date")
    private String date;

    @SerializedName("message")
    private String message;

    @SerializedName("subsection")
    private String subsection;

    @SerializedName("recIcon")
    private String recIcon;

    /**
     * A boolean, so a recommendation whose JSON lacks the key reads as not published; the getter
     * and setter follow the isX/setX bean naming.
     */
    @SerializedName("isPublished")
    private boolean isPublished;

    @SerializedName("cvName")
    private String cvName;

    /**
     * Gson maps the JSON value onto a constant of Recommendation.Section, and Java serialization
     * of this object writes that constant by name.
     */
    @SerializedName("recSection")
    private Recommendation.Section recSection;

    public String getFullName() {
        return fullName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getRelationToRecommended() {
        return relationToRecommended;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public String getSubsection() {
        return subsection;
    }

    public String getRecIcon() {
        return recIcon;
    }

    public String getCvName() {
        return cvName;
    }

    public Recommendation.Section getRecSection() {
        return recSection;
    }
}
