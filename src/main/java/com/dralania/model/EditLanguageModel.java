package com.dralania.model;

import java.io.Serializable;

/**
 * Form state for one language; each non-null value is sent as its own field.
 */
public class EditLanguageModel implements Serializable {

    private String sectionCvId, xId, skillName, skillLevel, yearsOfExperience, lastUsed, deleteP;

    public String getSectionCvId() {
        return sectionCvId;
    }

    public void setSectionCvId(String sectionCvId) {
        this.sectionCvId = sectionCvId;
    }

    public String getxId() {
        return xId;
    }

    public void setxId(String xId) {
        this.xId = xId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(String skillLevel) {
        this.skillLevel = skillLevel;
    }

    public String getYearsOfExperience() {
        return yearsOfExperience;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public String getDeleteP() {
        return deleteP;
    }

    public void setDeleteP(String deleteP) {
        this.deleteP = deleteP;
    }
}
