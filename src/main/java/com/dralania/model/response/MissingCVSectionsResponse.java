/*
 * Receives five missing-field strings, one per CV section, from snake_case JSON keys.
 * hasMissingSections reports the opposite of what Utils.isEmpty says about all five. The setters
 * let callers change any section's string, and hasMissingSections reads the current values each
 * time it is called.
 */
package com.dralania.model.response;

import com.dralania.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class MissingCVSectionsResponse {

    @SerializedName("per_missing_fields")
    private String perMissingFields;

    @SerializedName("con_missing_fields")
    private String conMissingFields;

    @SerializedName("tar_missing_fields")
    private String tarMissingFields;

    @SerializedName("exp_missing_fields")
    private String expMissingFields;

    @SerializedName("edu_missing_fields")
    private String eduMissingFields;

    public String getPerMissingFields() {
        return perMissingFields;
    }

    public void setPerMissingFields(String perMissingFields) {
        this.perMissingFields = perMissingFields;
    }

    public String getConMissingFields() {
        return conMissingFields;
    }

    public void setConMissingFields(String conMissingFields) {
        this.conMissingFields = conMissingFields;
    }

    public String getTarMissingFields() {
        return tarMissingFields;
    }

    public void setTarMissingFields(String tarMissingFields) {
        this.tarMissingFields = tarMissingFields;
    }

    public String getExpMissingFields() {
        return expMissingFields;
    }

    public void setExpMissingFields(String expMissingFields) {
        this.expMissingFields = expMissingFields;
    }

    public String getEduMissingFields() {
        return eduMissingFields;
    }

    public void setEduMissingFields(String eduMissingFields) {
        this.eduMissingFields = eduMissingFields;
    }

    /**
     * Passes all five strings to Utils.isEmpty in one call and negates its answer, so the result
     * depends on how that helper treats several arguments at once. It is recomputed on every call,
     * so a setter change shows up right away.
     */
    public boolean hasMissingSections(){
        return !Utils.isEmpty(perMissingFields, conMissingFields, tarMissingFields, expMissingFields, eduMissingFields);
    }

}
