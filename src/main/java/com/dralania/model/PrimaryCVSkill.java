/*
 * Holds one skill entry of a CV, filled by Gson with JSON keys identical to the field names and
 * read through getters; last_used_org is the only value callers can reset.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVSkill implements Serializable {

    private static final long serialVersionUID = -3841581189817964187L;
    @SerializedName("id")
    private String id;

    @SerializedName("skill_name")
    private String skill_name;

    @SerializedName("skill_level")
    private String skill_level;

    @SerializedName("years_of_experience")
    private String years_of_experience;

    @SerializedName("last_used")
    private String last_used;

    public String getLast_used_org() {
        return last_used_org;
    }

    public void setLast_used_org(String last_used_org) {
        this.last_used_org = last_used_org;
    }

    @SerializedName("last_used_org")
    private String last_used_org;


    @SerializedName("display_order")
    private String display_order;

    /**
     * Kept as a String here, whereas the language entry types the same key as int, so callers of
     * this class must parse it and cope with null when the key is absent.
     */
    @SerializedName("skill_level_org")
    private String skill_level_org;

    public String getId() {
        return id;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public String getSkill_level() {
        return skill_level;
    }

    public String getYears_of_experience() {
        return years_of_experience;
    }

    public String getLast_used() {
        return last_used;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public String getSkill_level_org() {
        return skill_level_org;
    }

}
