/*
 * Serializable holder for one work-experience entry being edited, with each value held as a string
 * that starts null and moves through plain getters and setters. Start and end dates are split into
 * month and year strings and the company location into country and city. Industries go into a
 * single industryList string, so any parsing or joining happens in the calling code.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the fields, so changing them breaks
 * reading older serialized copies.
 */
public class EditExperienceModel implements Serializable {
    private String experienceStatus;
    private String companyName;
    private String formalTitle;
    /**
     * Dates are four separate strings, with no check here that the end follows the start or that a
     * month is in range.
     */
    private String startMonth;
    private String startYear;
    private String endMonth;
    private String endYear;
    private String companyCountry;
    private String companyCity;
    private String jobFunction;

    /**
     * Kept with the entry data and set only through setxId and setSectionCvId.
     */
    private String xId;
    private String sectionCvId;

    /**
     * One string holds the whole industry list; no splitting is done in this class.
     */
    private String industryList;
    private String description;

    /**
     * multipleSection and deleteP are stored as strings and passed through unchanged, like every
     * other field.
     */
    private String multipleSection;
    private String deleteP;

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

    public String getMultipleSection() {
        return multipleSection;
    }

    public void setMultipleSection(String multipleSection) {
        this.multipleSection = multipleSection;
    }


    public String getExperienceStatus() {
        return experienceStatus;
    }

    public void setExperienceStatus(String experienceStatus) {
        this.experienceStatus = experienceStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFormalTitle() {
        return formalTitle;
    }

    public void setFormalTitle(String formalTitle) {
        this.formalTitle = formalTitle;
    }

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public String getCompanyCountry() {
        return companyCountry;
    }

    public void setCompanyCountry(String companyCountry) {
        this.companyCountry = companyCountry;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getJobFunction() {
        return jobFunction;
    }

    public void setJobFunction(String jobFunction) {
        this.jobFunction = jobFunction;
    }

    public String getIndustryList() {
        return industryList;
    }

    public void setIndustryList(String industryList) {
        this.industryList = industryList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeleteP() {
        return deleteP;
    }

    public void setDeleteP(String deleteP) {
        this.deleteP = deleteP;
    }
}
