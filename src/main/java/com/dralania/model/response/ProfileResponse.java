/*
 * Maps a Gson-parsed "profile" array and exposes only its first entry as the user's profile.
 * Profile is a read-only set of fields: picture, counts of job applications, saved searches and
 * CVs, date strings, name, email, phones and address lines.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    /**
     * A JSON array is expected even though only one profile is ever read from it.
     */
    @SerializedName("profile")
    private Profile[] profiles;

    /**
     * Returns the first element, or null when the array is missing or empty, so callers must
     * handle null.
     */
    public Profile getProfile() {

        if (profiles!=null && profiles.length>0)
            return profiles[0];
        else
            return null;
    }

    /**
     * Profile has getters only, so after parsing its values can only come from the JSON.
     */
    public class Profile{
        @SerializedName("myPicture")
        private String myPicture;
        /**
         * The counts are ints and default to 0 when their keys are absent.
         */
        @SerializedName("myJobApplications")
        private int myJobApplications;
        @SerializedName("mySavedSearches")
        private int mySavedSearches;
        @SerializedName("myCVs")
        private int myCVs;
        /**
         * The dates stay as raw strings; no parsing or format check happens here.
         */
        @SerializedName("lastModifiedOnDate")
        private String lastModifiedOnDate;
        @SerializedName("lastLoginOnDate")
        private String lastLoginOnDate;
        @SerializedName("fname")
        private String fname;
        @SerializedName("lname")
        private String lname;
        @SerializedName("email")
        private String email;
        @SerializedName("phone1")
        private String phone1;
        @SerializedName("phone2")
        private String phone2;
        @SerializedName("addressLine1")
        private String addressLine1;
        @SerializedName("addressLine2")
        private String addressLine2;

        public String getMyPicture() {
            return myPicture;
        }

        public int getMyJobApplications() {
            return myJobApplications;
        }

        public int getMySavedSearches() {
            return mySavedSearches;
        }

        public int getMyCVs() {
            return myCVs;
        }

        public String getLastModifiedOnDate() {
            return lastModifiedOnDate;
        }

        public String getLastLoginOnDate() {
            return lastLoginOnDate;
        }

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }
    }

}
