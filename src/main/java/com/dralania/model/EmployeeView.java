/*
 * Gson model of one company view record, with company name, links, industry, location and view
 * date, shown as a ViewType row with type code 14 that is always enabled.
 */
package com.dralania.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeView implements ViewType {

    private static final long serialVersionUID = -8449738726608814298L;

    /**
     * SerializedName values match the JSON's snake_case keys, and the getters keep those
     * underscore names.
     */
    @SerializedName("company_name")
    private String company_name;
    @SerializedName("company_url")
    private String company_url;
    @SerializedName("image_url")
    private String image_url;
    /**
     * Left false by Gson when absent from the JSON; the getter follows the boolean is-prefix
     * pattern.
     */
    @SerializedName("hidden_info_p")
    private boolean hidden_info_p;
    @SerializedName("company_industry")
    private String company_industry;
    @SerializedName("location_iso")
    private String location_iso;
    @SerializedName("location_name")
    private String location_name;
    /**
     * The view date is kept as the raw string from the JSON, with no date parsing.
     */
    @SerializedName("viewed_on")
    private String viewed_on;

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_url() {
        return company_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isHidden_info_p() {
        return hidden_info_p;
    }

    public String getCompany_industry() {
        return company_industry;
    }

    public String getLocation_iso() {
        return location_iso;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getViewed_on() {
        return viewed_on;
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
