/*
 * Builds a snapshot of a CV's contact and personal data from a PrimaryCVResponse, copying each
 * value once in the constructor. Every field except email is final, so only email can change after
 * construction. The class implements Serializable, so instances can be written with Java
 * serialization.
 */
package com.dralania.model.response;

import java.io.Serializable;

public class ContactInfoModel implements Serializable {

    public final String cvId;
    public final String gender_org;
    public final String cell_phone;
    public final String photo_info;
    public final String residence_country;
    public final String nationality;
    public final String visa_status;
    public final String birthdate_day;
    public final String birthdate_month;
    public final String birthdate_year;
    public final String firstNameAr;
    public final String lastNameAr;
    public final String firstName;
    public final String lastName;
    public final String mandatoryNameLang;
    public final String dependents;
    public final String drivCount;
    public final String maritalStatus;
    public final String multiNat;
    public final String visaStat;
    public final String resCityInputText;
    public String email;

    public ContactInfoModel(PrimaryCVResponse primaryCVResponse) {

        this.cvId = primaryCVResponse.getPrimary_cv_id();
        this.gender_org = primaryCVResponse.getGender_org();
        this.cell_phone = primaryCVResponse.getCell_phone();
        this.photo_info = primaryCVResponse.getPhoto_info();
        this.residence_country = primaryCVResponse.getResidenceCountry();
        this.nationality = primaryCVResponse.getNationality();
        this.visa_status = primaryCVResponse.getVisa_status();
        this.birthdate_day = primaryCVResponse.getBirthdate_day();
        this.birthdate_month = primaryCVResponse.getBirthdate_month();
        this.birthdate_year = primaryCVResponse.getBirthdate_year();
        this.firstNameAr = primaryCVResponse.getFirst_name_ar();
        this.lastNameAr = primaryCVResponse.getLast_name_ar();
        this.firstName = primaryCVResponse.getFirst_name_la();
        this.lastName = primaryCVResponse.getLast_name_la();
        // mandatoryNameLang is always set to en, whatever the response holds.
        this.mandatoryNameLang = "en";
        this.dependents = primaryCVResponse.getDependents();
        // drivCount and multiNat take the response's ISO-joined strings for driving countries and
        // multiple nationalities.
        this.drivCount = primaryCVResponse.getDriveCountryAsIsoJioined();
        this.maritalStatus = primaryCVResponse.getMarital_status_org();
        this.multiNat = primaryCVResponse.getMultiNationalityIsoJioined();
        // visaStat comes from the _org getter while visa_status above comes from the plain getter,
        // so the two fields are filled from different response values.
        this.visaStat = primaryCVResponse.getVisa_status_org();
        // getResidenceCountryRich() must return non-null here, or the constructor throws
        // NullPointerException before email is assigned.
        this.resCityInputText = primaryCVResponse.getResidenceCountryRich().getOtherCity();
        this.email = primaryCVResponse.getOther_email();
    }
}
