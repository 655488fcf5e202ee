/*
 * Describes one education entry of a CV as filled from JSON by Gson: each @SerializedName gives
 * the JSON key, and Gson sets the private fields by reflection, so most fields need only getters.
 * Only countryRich, gpaRich and degreeOrg have setters, making them the sole values callers can
 * change afterwards. getFullLocation derives a display location from countryRich alone.
 */
package com.dralania.model;

import com.dralania.model.response.GpaRich;
import com.dralania.model.response.ResidenceCountryRich;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVEducation implements Serializable {

    /**
     * Java serialization version; changing it stops previously serialized entries from reading
     * back.
     */
    private static final long serialVersionUID = 4452298173270680200L;
    @SerializedName("id")
    private String id;

    public ResidenceCountryRich getCountryRich() {
        return countryRich;
    }

    public void setCountryRich(ResidenceCountryRich countryRich) {
        this.countryRich = countryRich;
    }

    /**
     * A nested object rather than text; it must itself be serializable for default serialization
     * of this entry to work while it is set.
     */
    @SerializedName("country_rich")
    private ResidenceCountryRich countryRich;

    public GpaRich getGpaRich() {
        return gpaRich;
    }

    public void setGpaRich(GpaRich gpaRich) {
        this.gpaRich = gpaRich;
    }

    @SerializedName("gpa_rich")
    private GpaRich gpaRich;

    public String getDegreeOrg() {
        return degreeOrg;
    }

    public void setDegreeOrg(String degreeOrg) {
        this.degreeOrg = degreeOrg;
    }


    @SerializedName("degree_org")
    private String degreeOrg;

    public String getId() {
        return id;
    }

    public String getInstitution() {
        return institution;
    }

    public String getAddress() {
        return address;
    }

    public String getDegree() {
        return degree;
    }

    public String getDescription() {
        return description;
    }

    public String getMajor() {
        return major;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getEnd_month() {
        return end_month;
    }

    public String getEnd_year() {
        return end_year;
    }

    public String getCertification() {
        return certification;
    }

    public String getGpa() {
        return gpa;
    }

    public String getStart_month() {
        return start_month;
    }

    @SerializedName("institution")
    private String institution;

    @SerializedName("address")
    private String address;

    @SerializedName("degree")
    private String degree;

    @SerializedName("description")
    private String description;

    @SerializedName("major")
    private String major;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    @SerializedName("area")
    private String area;

    @SerializedName("start_month")
    private String start_month;

    @SerializedName("end_month")
    private String end_month;

    @SerializedName("end_year")
    private String end_year;

    @SerializedName("certification")
    private String certification;

    @SerializedName("gpa")
    private String gpa;

    /**
     * Reads only countryRich and ignores the plain country, city and area strings: with
     * countryRich null it returns an empty string, otherwise whatever that object's getCountry
     * gives. An entry whose JSON has country but no country_rich therefore shows an empty
     * location.
     */
    public String getFullLocation() {
        if (countryRich != null) {
            return countryRich.getCountry();
        }
        return "";
    }

}
