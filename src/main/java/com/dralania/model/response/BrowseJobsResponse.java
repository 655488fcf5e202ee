/*
 * Holds three arrays of Holder entries (cities, roles and countries) that Gson fills from JSON
 * keys of the same names; each getter returns its array, or null if the key is absent.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class BrowseJobsResponse {
    @SerializedName("cities")
    private Holder cities[];
    @SerializedName("roles")
    private Holder roles[];
    @SerializedName("countries")
    private Holder[] countries;

    public Holder[] getCities() {
        return cities;
    }

    public Holder[] getRoles() {
        return roles;
    }

    public Holder[] getCountries() {
        return countries;
    }
}
