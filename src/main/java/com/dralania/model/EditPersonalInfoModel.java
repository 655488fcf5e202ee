/*
 * Holds the personal info form's values as eighteen plain strings, each with a getter and setter
 * that store and return the reference unchanged. Nothing here validates, parses or derives a
 * value, and every field starts as null until a setter runs. Callers fill the fields they need and
 * leave the rest null.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * Form state for the personal info section; each non-null value is sent as its own field.
 */
public class EditPersonalInfoModel implements Serializable {

    /**
     * Every value is text, including the numeric-looking ones such as birthDay, birthMonth,
     * birthYear, dependents and drivCount, so no number parsing or range check happens in this
     * class. The birth date is kept as three independent parts and is never combined into a date
     * here.
     */
    private String sectionCvId, firstName, lastName, firstNameAr, lastNameAr, mandatoryNameLang, birthDay, birthMonth, birthYear, gender, citizen, multiNat, resCountry, visaStat, dependents, drivCount, maritalStatus, resCityInputText;

    public String getSectionCvId() {
        return sectionCvId;
    }

    /**
     * Stores the reference as given; null is accepted and leaves the field unset.
     */
    public void setSectionCvId(String sectionCvId) {
        this.sectionCvId = sectionCvId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstNameAr() {
        return firstNameAr;
    }

    public void setFirstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    public String getLastNameAr() {
        return lastNameAr;
    }

    public void setLastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    public String getMandatoryNameLang() {
        return mandatoryNameLang;
    }

    /**
     * Kept as text; this class does not tie it to the firstName/lastName or firstNameAr/lastNameAr
     * pairs in any way.
     */
    public void setMandatoryNameLang(String mandatoryNameLang) {
        this.mandatoryNameLang = mandatoryNameLang;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCitizen() {
        return citizen;
    }

    public void setCitizen(String citizen) {
        this.citizen = citizen;
    }

    public String getMultiNat() {
        return multiNat;
    }

    public void setMultiNat(String multiNat) {
        this.multiNat = multiNat;
    }

    public String getResCountry() {
        return resCountry;
    }

    /**
     * Stored separately from resCityInputText; nothing here keeps the two consistent.
     */
    public void setResCountry(String resCountry) {
        this.resCountry = resCountry;
    }

    public String getVisaStat() {
        return visaStat;
    }

    public void setVisaStat(String visaStat) {
        this.visaStat = visaStat;
    }

    public String getDependents() {
        return dependents;
    }

    public void setDependents(String dependents) {
        this.dependents = dependents;
    }

    public String getDrivCount() {
        return drivCount;
    }

    public void setDrivCount(String drivCount) {
        this.drivCount = drivCount;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getResCityInputText() {
        return resCityInputText;
    }

    /**
     * Any string is accepted; nothing here matches it against a city list.
     */
    public void setResCityInputText(String resCityInputText) {
        this.resCityInputText = resCityInputText;
    }
}
