package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place in a CV: country and city names with their codes, the free-text city when it is not in
 * the list, and the location code.
 */
public class ResidenceCountryRich implements Serializable {

    private static final long serialVersionUID = -3360925346011328829L;

    @SerializedName("country")
    private String country;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("city")
    private String city;

    @SerializedName("city_code")
    private String cityCode;

    @SerializedName("other_city")
    private String otherCity;

    @SerializedName("location_code")
    private String locationCode;

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getOtherCity() {
        return otherCity;
    }

    public String getLocationCode() {
        return locationCode;
    }
}
