/*
 * Serializable holder for the target-job part of a CV being edited: position, career level,
 * location, objectives, category, employment type, status, notice period and two salaries. All are
 * strings that start null, and plain getters and setters move each value in and out with no checks
 * or conversion.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the field list determines the computed one and changing it
 * breaks older serialized copies.
 */
public class EditTargetJobModel implements Serializable {
    /**
     * Each salary is split into a value and a currency string, for the target job and for the last
     * job, so the amount is never parsed or paired with its currency here. jobLocation is likewise
     * one string whose format is set by the caller.
     */
    private String positionSought, careerLevel, jobLocation, objectives, jobCategory, employmentType, jobStatus, trgtJobSalaryValue, trgtJobSalaryCurrency, noticePeriod, lastSalaryValue,lastSalaryCurrency;
    /**
     * Unlike the experience, education and skills models, only sectionCvId is carried; there is no
     * xId.
     */
    private String sectionCvId;

    public String getSectionCvId() {
        return sectionCvId;
    }

    public void setSectionCvId(String sectionCvId) {
        this.sectionCvId = sectionCvId;
    }

    public String getPositionSought() {
        return positionSought;
    }

    public void setPositionSought(String positionSought) {
        this.positionSought = positionSought;
    }

    public String getCareerLevel() {
        return careerLevel;
    }

    public void setCareerLevel(String careerLevel) {
        this.careerLevel = careerLevel;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }

    public String getJobCategory() {
        return jobCategory;
    }

    public void setJobCategory(String jobCategory) {
        this.jobCategory = jobCategory;
    }

    public String getEmploymentType() {
        return employmentType;
    }

    public void setEmploymentType(String employmentType) {
        this.employmentType = employmentType;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getTrgtJobSalaryValue() {
        return trgtJobSalaryValue;
    }

    public void setTrgtJobSalaryValue(String trgtJobSalaryValue) {
        this.trgtJobSalaryValue = trgtJobSalaryValue;
    }

    public String getTrgtJobSalaryCurrency() {
        return trgtJobSalaryCurrency;
    }

    public void setTrgtJobSalaryCurrency(String trgtJobSalaryCurrency) {
        this.trgtJobSalaryCurrency = trgtJobSalaryCurrency;
    }

    public String getNoticePeriod() {
        return noticePeriod;
    }

    public void setNoticePeriod(String noticePeriod) {
        this.noticePeriod = noticePeriod;
    }

    public String getLastSalaryValue() {
        return lastSalaryValue;
    }

    public void setLastSalaryValue(String lastSalaryValue) {
        this.lastSalaryValue = lastSalaryValue;
    }

    public String getLastSalaryCurrency() {
        return lastSalaryCurrency;
    }

    public void setLastSalaryCurrency(String lastSalaryCurrency) {
        this.lastSalaryCurrency = lastSalaryCurrency;
    }
}
