/*
 * Holds the country array Gson reads from the countries key, and can return the subset whose ISO
 * codes appear in a given set.
 */
package com.dralania.model.response;

import com.dralania.model.Country;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holds the countries.
 */
public class CountriesResponse extends BaseResponse implements Serializable {
    @SerializedName("countries")
    private Country[] countries;

    public Country[] getCountries() {
        return countries;
    }

    /**
     * Keeps the response order, so countries [AE, SA, EG] with the set {EG, AE} give [AE, EG]; the
     * loop throws NullPointerException when countries is null.
     */
    public Country[] getFilteredCountries(HashSet<String> countriesToShow) {
        ArrayList<Country> countriesToReturn = new ArrayList<Country>();
        for (Country country : countries) {
            if (countriesToShow.contains(country.getIso()))
                countriesToReturn.add(country);
        }
        return countriesToReturn.toArray(new Country[countriesToReturn.size()]);
    }
}
