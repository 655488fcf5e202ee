/*
 * Holds one language entry of a CV, filled by Gson and exposed through getters, with last_used_org
 * the only settable value.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVLanguage implements Serializable {

    private static final long serialVersionUID = -8299853472788211163L;
    @SerializedName("id")
    private String id;

    /**
     * The Java name differs from the JSON key: the key language fills skill_name, as exp_years
     * fills years_of_experience, so the annotation strings, not the field names, must match the
     * JSON.
     */
    @SerializedName("language")
    private String skill_name;

    @SerializedName("skill_level")
    private String skill_level;

    @SerializedName("exp_years")
    private String years_of_experience;

    public String getLast_used_org() {
        return last_used_org;
    }

    public void setLast_used_org(String last_used_org) {
        this.last_used_org = last_used_org;
    }

    @SerializedName("last_used_org")
    private String last_used_org;

    @SerializedName("last_used")
    private String last_used;

    @SerializedName("display_order")
    private String display_order;

    /**
     * An int, unlike the other values, so an absent key leaves 0 rather than null, and a
     * non-numeric JSON value makes Gson fail the whole parse.
     */
    @SerializedName("skill_level_org")
    private int skill_level_org;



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

    public int getSkill_level_org() {
        return skill_level_org;
    }
}
