/*
 * Serializable holder for one skill being edited: name, level, years of experience, last use, an
 * ordering string and two ids. All of them are strings that start null and pass through plain
 * getters and setters.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, changing the fields alters the computed one, and older
 * serialized copies no longer read back.
 */
public class EditSkillsModel implements Serializable{
    /**
     * orderedIds is one string, and yearsOfExperience and lastUsed are text, so no number or list
     * is parsed here.
     */
    private String orderedIds, skillName, skillLevel, yearsOfExperience, lastUsed, deleteP ;
    private String xId;
    private String sectionCvId;

    public String getOrderedIds() {
        return orderedIds;
    }

    public void setOrderedIds(String orderedIds) {
        this.orderedIds = orderedIds;
    }

    public String getxId() {
        return xId;
    }

    public void setxId(String xId) {
        this.xId = xId;
    }

    public String getSectionCvId() {
        return sectionCvId;
    }

    public void setSectionCvId(String sectionCvId) {
        this.sectionCvId = sectionCvId;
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

    public void setYearsOfExperience(String yearsOfExperience) {
        this.yearsOfExperience = yearsOfExperience;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }

    public String getDeleteP() {
        return deleteP;
    }

    public void setDeleteP(String deleteP) {
        this.deleteP = deleteP;
    }
}
