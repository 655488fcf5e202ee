/*
 * Models the Gson-parsed lists of choices for profile form fields. The outer object wraps the
 * "profileItems" key in a Data holder, and Data keeps one Node array per field, such as career
 * level, degree or skill level. Each Node is an id and text pair with a local count, and can
 * travel as a Parcel or through Java serialization. Node equality and hashing use only the id.
 * Data's skill level getter adds a "Native" entry with id "4" whenever the parsed list lacks one.
 */
package com.dralania.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralania.BaytApp;
import com.dralania.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileItemsResponse implements Serializable {

    /**
     * Gson fills this from the "profileItems" key. It stays null when that key is absent, so
     * getData() can return null.
     */
    @SerializedName("profileItems")
    private Data data;

    public Data getData() {
        return data;
    }


    /**
     * The class is static, so CREATOR and the parcel constructor can build nodes without an
     * enclosing ProfileItemsResponse.
     */
    public static class Node implements Parcelable, Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("text")
        private String text;
        /**
         * This field has no annotation, so Gson matches it by its field name "count". It stays 0
         * unless the JSON carries that key or setCount or the three-argument constructor sets it.
         */
        private int count;

        /**
         * Two nodes are equal when their ids match, even if text or count differ. A node whose id
         * is null throws NullPointerException here.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Node node = (Node) o;
            return id.equals(node.id);
        }

        /**
         * The hash uses only id, to stay consistent with equals. A null id throws here as well.
         */
        @Override
        public int hashCode() {
            return id.hashCode();
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Any string conversion of a node shows its label, or null when text is unset.
         */
        @Override
        public String toString() {
            return text;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, text, count. Changing
         * one side without the other corrupts unparcelled nodes.
         */
        protected Node(Parcel in) {
            id = in.readString();
            text = in.readString();
            count = in.readInt();
        }

        public Node() {
        }

        public Node(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public Node(String id, String text, int count) {
            this.id = id;
            this.text = text;
            this.count = count;
        }

        /**
         * Rebuilds nodes from a parcel through the protected constructor and sizes arrays for bulk
         * unparcelling.
         */
        public static final Creator<Node> CREATOR = new Creator<Node>() {
            @Override
            public ProfileItemsResponse.Node createFromParcel(Parcel in) {
                return new ProfileItemsResponse.Node(in);
            }

            @Override
            public ProfileItemsResponse.Node[] newArray(int size) {
                return new ProfileItemsResponse.Node[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Node(Parcel) constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(text);
            dest.writeInt(count);
        }
    }


    /**
     * Data is an inner, non-static class. Each array is null when its JSON key is missing, and
     * every getter except getSkillLevel returns its stored array unchanged.
     */
    public class Data implements Serializable{

        @SerializedName("career_level")
        private Node[] careerLevel;

        @SerializedName("job_location")
        private Node[] jobLocation;

        @SerializedName("job_category")
        private Node[] jobCategory;

        @SerializedName("employment_type")
        private Node[] employmentType;

        @SerializedName("job_status")
        private Node[] jobStatus;

        @SerializedName("trgt_job_salary_currency")
        private Node[] trgtJobSalaryCurrency;

        @SerializedName("notice_period")
        private Node[] noticePeriod;

        @SerializedName("degree")
        private Node[] degree;

        @SerializedName("gpa_out_of")
        private Node[] gpaOutOf;

        @SerializedName("skill_level")
        private Node[] skillLevel;



        @SerializedName("years_of_experience")
        private Node[] yearsOfExperience;

        @SerializedName("last_used")
        private Node[] lastUsed;

        @SerializedName("job_role")
        private Node[] jobRole;

        @SerializedName("skill_name")
        private Node[] skillName;

        /**
         * This key is camelCase, unlike the snake_case keys of the other lists.
         */
        @SerializedName("visaStat")
        private Node[] visaStat;

        @SerializedName("marital_status")
        private Node[] maritalStatus;

        public Node[] getSkillName() {
            return skillName;
        }

        public void setSkillName(Node[] skillName) {
            this.skillName = skillName;
        }

        public Node[] getVisaStat() {

            return visaStat;
        }

        public void setVisaStat(Node[] visaStat) {
            this.visaStat = visaStat;
        }

        public Node[] getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(Node[] maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public Node[] getCareerLevel() {
            return careerLevel;
        }

        public void setCareerLevel(Node[] careerLevel) {
            this.careerLevel = careerLevel;
        }

        public Node[] getJobLocation() {
            return jobLocation;
        }

        public void setJobLocation(Node[] jobLocation) {
            this.jobLocation = jobLocation;
        }

        public Node[] getJobCategory() {
            return jobCategory;
        }

        public void setJobCategory(Node[] jobCategory) {
            this.jobCategory = jobCategory;
        }

        public Node[] getEmploymentType() {
            return employmentType;
        }

        public void setEmploymentType(Node[] employmentType) {
            this.employmentType = employmentType;
        }

        public Node[] getJobStatus() {
            return jobStatus;
        }

        public void setJobStatus(Node[] jobStatus) {
            this.jobStatus = jobStatus;
        }

        public Node[] getTrgtJobSalaryCurrency() {
            return trgtJobSalaryCurrency;
        }

        public void setTrgtJobSalaryCurrency(Node[] trgtJobSalaryCurrency) {
            this.trgtJobSalaryCurrency = trgtJobSalaryCurrency;
        }

        public Node[] getNoticePeriod() {
            return noticePeriod;
        }

        public void setNoticePeriod(Node[] noticePeriod) {
            this.noticePeriod = noticePeriod;
        }

        public Node[] getDegree() {
            return degree;
        }

        public void setDegree(Node[] degree) {
            this.degree = degree;
        }

        public Node[] getGpaOutOf() {
            return gpaOutOf;
        }

        public void setGpaOutOf(Node[] gpaOutOf) {
            this.gpaOutOf = gpaOutOf;
        }

        /**
         * Scans for a node with id "4". If one is found anywhere, the stored array itself is
         * returned. Otherwise a new array, one element longer, is returned with a new "Native"
         * node last. The stored array is never changed, so each call without id "4" allocates a
         * fresh array and node. Example: ids "1","2","3" give a length-4 result ending in id "4".
         * A null skillLevel, or an element with a null id reached before a match, throws
         * NullPointerException.
         */
        public Node[] getSkillLevel() {

            boolean nativeIsHere = false;
            for (int i = 0; i < skillLevel.length; i++) {
                if (skillLevel[i].getId().equals("4")) {
                    nativeIsHere = true;
                    break;
                }
            }

            // Append the "Native" level when the server list lacks it
            if (nativeIsHere == false) {
                // The result is one longer than the server list and the added node goes last.
                Node[] nodes = new Node[skillLevel.length + 1];
                // Copying keeps the parsed order, so the added node only ever takes the last slot.
                System.arraycopy(skillLevel, 0, nodes, 0, skillLevel.length);
                Node n = new Node();
                n.setId("4");
                // The label comes from an app string resource, so it follows the app's resource
                // localisation rather than the server text.
                n.setText(BaytApp.getAppContext().getString(R.string.Native));
                nodes[skillLevel.length] = n;
                return nodes;
            }

            return skillLevel;
        }

        /**
         * Stores the array as given; the "Native" check runs again on every later getSkillLevel
         * call.
         */
        public void setSkillLevel(Node[] skillLevel) {
            this.skillLevel = skillLevel;
        }

        public Node[] getYearsOfExperience() {
            return yearsOfExperience;
        }

        public void setYearsOfExperience(Node[] yearsOfExperience) {
            this.yearsOfExperience = yearsOfExperience;
        }

        public Node[] getLastUsed() {
            return lastUsed;
        }

        public void setLastUsed(Node[] lastUsed) {
            this.lastUsed = lastUsed;
        }

        public Node[] getJobRole() {
            return jobRole;
        }

        public void setJobRole(Node[] jobRole) {
            this.jobRole = jobRole;
        }
    }

}
