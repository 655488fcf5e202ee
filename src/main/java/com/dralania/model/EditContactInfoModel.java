/*
 * Serializable holder for a set of contact fields: address lines, day and evening phone parts, fax
 * parts, mobile number and area code, email, PO box, postal code and website. Only email, mobile
 * number, mobile area code and website have setters. The other fields have getters only, so this
 * class itself never assigns them.
 */
package com.dralania.model;

import java.io.Serializable;

/**
 * Form state for the contact info section; each non-null value is sent as its own field.
 */
public class EditContactInfoModel implements Serializable {

    /**
     * Every field is a String and starts as null. The class declares no serialVersionUID, so the
     * serialization runtime computes one from the class's structure.
     */
    private String addressLine1, addressLine2, dayTimePhoneAreaCode, dayTimePhoneExtension, dayTimePhoneNumber, email, eveningPhoneExtension, eveningPhoneNumber, eveningTimePhoneAreaCode, faxAreaCode, faxExtension, faxNumber, mobPhone, mobPhoneAreaCode, poBox, postalCode, website;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getDayTimePhoneAreaCode() {
        return dayTimePhoneAreaCode;
    }

    public String getDayTimePhoneExtension() {
        return dayTimePhoneExtension;
    }

    public String getDayTimePhoneNumber() {
        return dayTimePhoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEveningPhoneExtension() {
        return eveningPhoneExtension;
    }

    public String getEveningPhoneNumber() {
        return eveningPhoneNumber;
    }

    public String getEveningTimePhoneAreaCode() {
        return eveningTimePhoneAreaCode;
    }

    public String getFaxAreaCode() {
        return faxAreaCode;
    }

    public String getFaxExtension() {
        return faxExtension;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public String getMobPhone() {
        return mobPhone;
    }

    public void setMobPhone(String mobPhone) {
        this.mobPhone = mobPhone;
    }

    public String getMobPhoneAreaCode() {
        return mobPhoneAreaCode;
    }

    /**
     * The mobile number and its area code are stored separately and set by separate calls.
     */
    public void setMobPhoneAreaCode(String mobPhoneAreaCode) {
        this.mobPhoneAreaCode = mobPhoneAreaCode;
    }

    public String getPoBox() {
        return poBox;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
