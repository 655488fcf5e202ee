/*
 * Holds six lists of item and count pairs that Gson reads, one list per insight category, and can
 * sum any one list's counts. Each list starts empty, so an absent key leaves an empty list instead
 * of null. An explicit JSON null or a setter call can still replace that list. getItemsTotal works
 * on whatever list it is given, not on this object's own state.
 */
package com.dralania.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JobInsightResponse {


    private List<ItemCount> nationality = new ArrayList<>();
    @SerializedName("years_of_exp")
    private List<ItemCount> yearsOfExp = new ArrayList<>();
    @SerializedName("edu_degree")
    private List<ItemCount> eduDegree = new ArrayList<>();
    @SerializedName("career_level")
    private List<ItemCount> careerLevel = new ArrayList<>();
    @SerializedName("jb_title")
    private List<ItemCount> jbTitle = new ArrayList<>();
    @SerializedName("specialities")
    private List<ItemCount> specialities = new ArrayList<>();





    public List<ItemCount> getNationality() {
        return nationality;
    }

    public void setNationality(List<ItemCount> nationality) {
        this.nationality = nationality;
    }

    public List<ItemCount> getYearsOfExp() {
        return yearsOfExp;
    }

    public void setYearsOfExp(List<ItemCount> yearsOfExp) {
        this.yearsOfExp = yearsOfExp;
    }

    public List<ItemCount> getEduDegree() {
        return eduDegree;
    }

    public void setEduDegree(List<ItemCount> eduDegree) {
        this.eduDegree = eduDegree;
    }

    public List<ItemCount> getCareerLevel() {
        return careerLevel;
    }


    /**
     * Adds up each element's count, so an empty list gives 0 and the list must be non-null. For
     * counts 3, 5 and 2 the result is 10. The int sum wraps around if it goes past
     * Integer.MAX_VALUE.
     */
    public int getItemsTotal(List<ItemCount> itemCounts) {
        int total=0;
        for (ItemCount itemCount:itemCounts
             ) {
            total+=itemCount.count;
        }
        return total;
    }

    public void setCareerLevel(List<ItemCount> careerLevel) {
        this.careerLevel = careerLevel;
    }

    public List<ItemCount> getJbTitle() {
        return jbTitle;
    }

    public void setJbTitle(List<ItemCount> jbTitle) {
        this.jbTitle = jbTitle;
    }

    public List<ItemCount> getSpecialities() {
        return specialities;
    }

    public void setSpecialities(List<ItemCount> specialities) {
        this.specialities = specialities;
    }

    /**
     * Static nested, so it needs no enclosing JobInsightResponse instance. item and count are
     * public and read directly, the way getItemsTotal reads count.
     */
    public static class ItemCount {

        public String item;
        public int count;


        @Override
        public String toString() {
            return "ItemCount{" +
                    "item='" + item + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

}
