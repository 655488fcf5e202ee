/*
 * Carries one exam result of a CV as read by Gson from JSON keys matching the field names; it has
 * getters only, so values are fixed once filled. Every value is text, including the flags and
 * times, so callers interpret them.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVExam implements Serializable {

    private static final long serialVersionUID = 8945255378768923298L;
    @SerializedName("byt_exam_id")
    private String byt_exam_id;

    @SerializedName("score")
    private String score;

    @SerializedName("sent_time")
    private String sent_time;

    /**
     * The flag fields exam_completed, exam_sent, is_published and pass_flag are Strings, not
     * booleans, so a test must compare text and handle null when the key is absent.
     */
    @SerializedName("exam_completed")
    private String exam_completed;

    @SerializedName("exam_sent")
    private String exam_sent;

    @SerializedName("is_published")
    private String is_published;

    @SerializedName("pass_flag")
    private String pass_flag;

    @SerializedName("date_completed")
    private String date_completed;

    @SerializedName("answer_id")
    private String answer_id;

    public String getByt_exam_id() {
        return byt_exam_id;
    }

    public String getScore() {
        return score;
    }

    public String getSent_time() {
        return sent_time;
    }

    public String getExam_completed() {
        return exam_completed;
    }

    public String getExam_sent() {
        return exam_sent;
    }

    public String getIs_published() {
        return is_published;
    }

    public String getPass_flag() {
        return pass_flag;
    }

    public String getDate_completed() {
        return date_completed;
    }

    public String getAnswer_id() {
        return answer_id;
    }

}
