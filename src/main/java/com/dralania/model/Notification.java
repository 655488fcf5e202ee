/*
 * Carries one notification as mapped by Gson from camelCase JSON keys, with every field exposed
 * through getters. As a list item it reports type code 17 and is always enabled. The only mutable
 * state is readStatus, which has no SerializedName key, starts at 0 and is changed through
 * setReadStatus.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class Notification implements ViewType {

    /**
     * Gson uses this no-argument constructor, so field initializers such as readStatus = 0 run
     * before JSON values are applied.
     */
    public Notification() {

    }

    private static final long serialVersionUID = 3556597174314787853L;

    @SerializedName("notificationId")
    private String notificationId;

    @SerializedName("fromUserId")
    private String fromUserId;

    @SerializedName("toUserId")
    private String toUserId;

    @SerializedName("nodeType")
    private String nodeType;

    @SerializedName("nodeId")
    private String nodeId;

    @SerializedName("date")
    private String date;

    @SerializedName("status")
    private String status;

    @SerializedName("userProfileName")
    private String userProfileName;

    @SerializedName("userFullName")
    private String userFullName;

    @SerializedName("userImgUrl")
    private String userImgUrl;

    @SerializedName("questionId")
    private String questionId;

    @SerializedName("questionTitle")
    private String questionTitle;

    @SerializedName("clearQuestionTitle")
    private String clearQuestionTitle;

    @SerializedName("answerId")
    private String answerId;

    @SerializedName("notificationText")
    private String notificationText;

    /**
     * A JSON key named readStatus would still set this field, because Gson falls back to the field
     * name.
     */
    private int readStatus = 0;

    /**
     * Parses the string id on every call; a null, non-numeric or out-of-int-range id throws
     * NumberFormatException.
     */
    public int getNotificationIdInt() {
        return Integer.parseInt(notificationId);
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getUserProfileName() {
        return userProfileName;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getClearQuestionTitle() {
        return clearQuestionTitle;
    }

    public String getAnswerId() {
        return answerId;
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
