/*
 * Represents one work-experience entry of a CV, filled by Gson from the JSON keys in
 * @SerializedName and mostly read through getters. Entries sort by numeric id via compareTo, which
 * parses both id strings on every comparison. getFullLocation and getFullDuration turn the stored
 * fields into display text: location from the nested countryRich only, and duration from the month
 * and year strings, with Utils.formatMonth for months and a string resource for an open end.
 */
package com.dralania.model;

import android.content.Context;

import com.dralania.R;
import com.dralania.model.response.ResidenceCountryRich;
import com.dralania.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryCVExperiences implements Comparable<PrimaryCVExperiences>, Serializable {

    private static final long serialVersionUID = -8724652640623889715L;
    @SerializedName("id")
    private String id;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("company_location")
    private String company_location;

    public ResidenceCountryRich getCountryRich() {
        return countryRich;
    }

    public void setCountryRich(ResidenceCountryRich countryRich) {
        this.countryRich = countryRich;
    }

    @SerializedName("country_rich")
    private ResidenceCountryRich countryRich;

    @SerializedName("position")
    private String position;

    @SerializedName("description")
    private String description;

    public String getRolesListOrg() {
        return rolesListOrg;
    }

    public void setRolesListOrg(String rolesListOrg) {
        this.rolesListOrg = rolesListOrg;
    }

    @SerializedName("roles_list_org")
    private String rolesListOrg;

    public String getIndustryIdOrg() {
        return industryIdOrg;
    }

    public void setIndustryIdOrg(String industryIdOrg) {
        this.industryIdOrg = industryIdOrg;
    }

    @SerializedName("industry_id_org")
    private String industryIdOrg;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    @SerializedName("area")
    private String area;

    @SerializedName("start_month")
    private String start_month;

    @SerializedName("start_year")
    private String start_year;

    @SerializedName("end_month")
    private String end_month;

    @SerializedName("end_year")
    private String end_year;

    @SerializedName("industry_id")
    private String industry_id;

    @SerializedName("roles_list")
    private String roles_list;

    @SerializedName("exp_salary_value")
    private String exp_salary_value;

    @SerializedName("exp_salary_currency")
    private String exp_salary_currency;

    @SerializedName("gen_field_1")
    private String gen_field_1;

    public String getId() {
        return id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_location() {
        return company_location;
    }

    public String getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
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

    public String getStart_month() {
        return start_month;
    }

    public String getStart_year() {
        return start_year;
    }

    public String getEnd_month() {
        return end_month;
    }

    public String getEnd_year() {
        return end_year;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public String getRoles_list() {
        return roles_list;
    }

    public String getExp_salary_value() {
        return exp_salary_value;
    }

    public String getExp_salary_currency() {
        return exp_salary_currency;
    }

    public String getGen_field_1() {
        return gen_field_1;
    }

    /**
     * Ordering is numeric, not lexical: ids "9" and "10" give 9 < 10 and return -1, where string
     * order would put "10" first. Both ids must parse as long, since a null or non-numeric id
     * makes Long.parseLong throw NumberFormatException mid-sort. The three-way test avoids the
     * overflow that subtracting two longs and casting could cause. Equal ids return 0 although
     * equals is not overridden, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(PrimaryCVExperiences o) {
        long id = Long.parseLong(this.id);
        long otherId = Long.parseLong(o.id);
        return id < otherId ? -1 : (id == otherId ? 0 : 1);
    }

    /**
     * Same rule as the education entry: an empty string when countryRich is absent, otherwise its
     * country, with the plain country, city and area fields unused.
     */
    public String getFullLocation() {
        if (countryRich != null) {
            return countryRich.getCountry();
        }
        return "";
    }

    /**
     * Builds "<start month> <start year> - <end>"; for start_month "3", start_year "2015" and
     * end_year "9999" it gives formatMonth's text for "3", then " 2015 - ", then the cv_present
     * string, and end_month is not read. end_year must be non-null because equals is called on it,
     * while a null start_year is appended as the word null.
     */
    public String getFullDuration(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Utils.formatMonth(context, start_month)).append(" ").append(start_year);
        sb.append(" - ");
        // An end year of 9999 marks a position that is still held
        if (end_year.equals("9999")) {
            sb.append(context.getString(R.string.cv_present));
        } else {
            sb.append(Utils.formatMonth(context, end_month)).append(" ").append(end_year);
        }

        return sb.toString();
    }

}
