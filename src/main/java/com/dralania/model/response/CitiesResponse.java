/*
 * Gson target for a country's city list, with each City holding an iso code and a name.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The cities of one country.
 */
public class CitiesResponse extends BaseResponse {

    @SerializedName("cities")
    private City[] cities;

    public City[] getCities() {
        return cities;
    }

    public static class City {

        @SerializedName("iso")
        private String iso;

        @SerializedName("name")
        private String name;

        public String getIso() {
            return iso;
        }

        public String getName() {
            return name;
        }

        /** The name, as the city lists show it. */
        @Override
        public String toString() {
            // Returns null when the JSON had no name.
            return name;
        }
    }
}
