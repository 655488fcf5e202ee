/*
 * Serializable holder for a grade point average, kept as three strings from the gpa, out_of_val
 * and out_of_txt keys, with a getter and setter for each.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GpaRich implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 2946006209140802312L;

    @SerializedName("gpa")
    private String gpa;

    @SerializedName("out_of_val")
    private String outOfVal;

    @SerializedName("out_of_txt")
    private String outOfTxt;


    public GpaRich() {
    }

    public String getGpa() {
        return gpa;
    }
    public void setGpa(String gpa) {
        this.gpa = gpa;
    }

    public String getOutOfVal() {
        return outOfVal;
    }

    public void setOutOfVal(String outOfVal) {
        this.outOfVal = outOfVal;
    }

    public String getOutOfTxt() {
        return outOfTxt;
    }

    public void setOutOfTxt(String outOfTxt) {
        this.outOfTxt = outOfTxt;
    }
}
