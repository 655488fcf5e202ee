/*
 * Holds a Gson-parsed "empLocation" array of Employee entries and can sum their counts into a
 * total returned as a string.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

public class WhoSearchCVEmpResponse {

    @SerializedName("empLocation")
    private Employee[] empLocation;

    public Employee[] getEmpLocation() {
        return empLocation;
    }

    /**
     * Returns "0" for a null or empty array; otherwise it sums each entry's getCountInt. Example:
     * counts "3", "x" and null give "3". A null array element throws NullPointerException.
     */
    public String getTotalSearches() {
        if (empLocation==null || empLocation.length <=0) {
            return "0";
        }
        int total = 0;
        for (Employee e : empLocation) {
            total += e.getCountInt();
        }
        return "" + total;
    }

    public class Employee{

        @SerializedName("name")
        private String name;
        @SerializedName("desc")
        private String desc;
        @SerializedName("count")
        private String count;
        @SerializedName("perc")
        private String perc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getCount() {
            return count;
        }

        public String getPerc() {
            return perc;
        }

        /**
         * A null or non-integer count, including a decimal such as "2.5", makes parseInt throw, so
         * the value counts as 0.
         */
        public int getCountInt() {
            int i = 0;
            try {
                i = Integer.parseInt(count);
            } catch (Exception e) {
                // missing or non-numeric value counts as 0
            }
            return i;
        }
    }

}
