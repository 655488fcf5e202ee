/*
 * Gson model of one recommendation invitation: id, full name, profile name, date and message, all
 * strings, shown as a ViewType row with type code 11 that is always enabled.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class InvitedRecommendation implements ViewType {

    private static final long serialVersionUID = -8082097572107223737L;
    /**
     * All fields stay null when their keys are missing from the JSON.
     */
    @SerializedName("invitationId")
    private String invitationId;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("profileName")
    private String profileName;
    /**
     * The date stays the raw JSON string; nothing here parses it.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("message")
    private String message;

    public String getInvitationId() {
        return invitationId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
