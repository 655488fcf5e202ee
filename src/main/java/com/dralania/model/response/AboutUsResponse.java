/*
 * Gson maps a JSON object with one nested object into this response, and the nested About holds
 * four pairs of heading and body text (about us, committed to region, vision, mission), each read
 * through its own getter.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Response for AboutUs call
 */
public class AboutUsResponse {

    public About getAbout() {
        return about;
    }

    /**
     * The JSON key is aboutBayt, not about, so renaming this annotation changes which JSON member
     * fills the field; it stays null when that key is absent.
     */
    @SerializedName("aboutBayt")
    private About about;

    public class About {

        /**
         * Each heading field is followed by its matching Body field, and every value stays null
         * when its key is missing from the JSON.
         */
        @SerializedName("aboutUs")
        private String aboutUs;
        @SerializedName("aboutUsBody")
        private String aboutUsBody;
        @SerializedName("commitedToRegion")
        private String commitedToRegion;

        @SerializedName("commitedToRegionBody")
        private String commitedToRegionBody;

        @SerializedName("vision")
        private String vision;
        @SerializedName("visionBody")
        private String visionBody;
        @SerializedName("mission")
        private String mission;
        @SerializedName("missionBody")
        private String missionBody;

        public String getAboutUs() {
            return aboutUs;
        }

        public String getAboutUsBody() {
            return aboutUsBody;
        }

        public String getCommitedToRegion() {
            return commitedToRegion;
        }

        public String getCommitedToRegionBody() {
            return commitedToRegionBody;
        }

        public String getVision() {
            return vision;
        }

        public String getVisionBody() {
            return visionBody;
        }

        public String getMission() {
            return mission;
        }

        public String getMissionBody() {
            return missionBody;
        }
    }
}
