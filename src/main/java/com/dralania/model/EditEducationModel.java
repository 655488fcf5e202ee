/*
 * Serializable holder for one education entry being edited, with every value, from dates to GPA,
 * kept as a string. It has no logic: each field starts null and is read and written through its
 * own getter and setter, so callers decide the format of every value.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and stops older serialized copies from being read back.
 */
public class EditEducationModel implements Serializable {
    /**
     * Month and year of completion are separate strings, and gpa and gpaOutOf are kept apart as
     * text, so no number is parsed or checked here.
     */
    private String completeMonth, completeYear, institution, country, cityInput, cityInputText, gpaOutOf, gpa, description, degree, multipleSection, deleteP, major;

    /**
     * xId and sectionCvId are carried alongside the entry data and, like it, may be null.
     */
    private String xId;
    private String sectionCvId;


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




    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getCompleteMonth() {
        return completeMonth;
    }

    public void setCompleteMonth(String completeMonth) {
        this.completeMonth = completeMonth;
    }

    public String getCompleteYear() {
        return completeYear;
    }

    public void setCompleteYear(String completeYear) {
        this.completeYear = completeYear;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCityInput() {
        return cityInput;
    }

    public void setCityInput(String cityInput) {
        this.cityInput = cityInput;
    }

    public String getCityInputText() {
        return cityInputText;
    }

    public void setCityInputText(String cityInputText) {
        this.cityInputText = cityInputText;
    }

    public String getGpaOutOf() {
        return gpaOutOf;
    }

    public void setGpaOutOf(String gpaOutOf) {
        this.gpaOutOf = gpaOutOf;
    }

    public String getGpa() {
        return gpa;
    }

    public void setGpa(String gpa) {
        this.gpa = gpa;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMultipleSection() {
        return multipleSection;
    }

    public void setMultipleSection(String multipleSection) {
        this.multipleSection = multipleSection;
    }

    public String getDeleteP() {
        return deleteP;
    }

    public void setDeleteP(String deleteP) {
        this.deleteP = deleteP;
    }
}
