/*
 * Holds one faceted job search result: an array of jobs read from the jobPosts key, facet Groups,
 * a search count and suggested keywords. Groups holds seven facet lists of KeyCount entries, each
 * pairing a key with a count, and both Groups and KeyCount implement Parcelable so they can be
 * written to an Android Parcel and rebuilt from it. Groups writes each list as a presence byte
 * followed by the list, and its Parcel constructor reads them back in the same fixed order, so the
 * two methods must change together.
 */
package com.dralania.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralania.model.Job;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FacetJobSearchResult {

    /**
     * Only jobs carries a SerializedName; groups, searchCount and suggestedKeywords rely on Gson
     * matching their field names.
     */
    @SerializedName("jobPosts")
    private Job[] jobs;
    private Groups groups;
    /**
     * searchCount stays 0 when the JSON has no such key.
     */
    private int searchCount;
    /**
     * Starts as an empty list so getSuggestedKeywords returns non-null by default, though
     * setSuggestedKeywords can replace it with any list or with null.
     */
    private List<String> suggestedKeywords = new ArrayList<>();

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public List<String> getSuggestedKeywords() {
        return suggestedKeywords;
    }

    public void setSuggestedKeywords(List<String> suggestedKeywords) {
        this.suggestedKeywords = suggestedKeywords;
    }

    public Job[] getJobs() {
        return jobs;
    }

    public void setJobs(Job[] jobs) {
        this.jobs = jobs;
    }

    public Groups getGroups() {
        return groups;
    }

    public void setGroups(Groups groups) {
        this.groups = groups;
    }

    /**
     * Pairs a facet key with an integer count, and can be written to and read from a Parcel.
     */
    public static class KeyCount implements Parcelable {

        public String key;
        public int count;

        /**
         * Leaves count at 0; callers set it through the public field.
         */
        public KeyCount(String key) {
            this.key = key;
        }

        /**
         * Reads key and then count, the same order writeToParcel writes them; swapping either side
         * would misread the parcel.
         */
        public KeyCount(Parcel in) {
            key = in.readString();
            count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeInt(count);
        }

        /**
         * Returning 0 means the parcel holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild KeyCount objects
         * from a Parcel.
         */
        public static final Creator<KeyCount> CREATOR = new Creator<KeyCount>() {
            @Override
            public KeyCount createFromParcel(Parcel in) {
                return new KeyCount(in);
            }

            @Override
            public KeyCount[] newArray(int size) {
                return new KeyCount[size];
            }
        };
    }

    /**
     * Seven facet lists under upper-case snake-case JSON keys. Field initializers give each list
     * an empty default, while the Parcel constructor may afterwards set any of them to null.
     */
    public static class Groups implements Parcelable {

        /**
         * Reads the seven lists in the order writeToParcel wrote them: for each one, a byte of
         * 0x01 means a list follows and is read with KeyCount's class loader, and any other byte
         * sets the field to null. For example, a parcel holding 0x01, a role list, then 0x00
         * yields a filled role list and a null industry list.
         */
        protected Groups(Parcel in) {
            if (in.readByte() == 0x01) {
                jBROLEORIGINAL = new ArrayList<KeyCount>();
                in.readList(jBROLEORIGINAL, KeyCount.class.getClassLoader());
            } else {
                jBROLEORIGINAL = null;
            }
            if (in.readByte() == 0x01) {
                jBINDUSTRYIDORIGINAL = new ArrayList<KeyCount>();
                in.readList(jBINDUSTRYIDORIGINAL, KeyCount.class.getClassLoader());
            } else {
                jBINDUSTRYIDORIGINAL = null;
            }
            if (in.readByte() == 0x01) {
                jBLOCATIONCOUNTRYISO = new ArrayList<KeyCount>();
                in.readList(jBLOCATIONCOUNTRYISO, KeyCount.class.getClassLoader());
            } else {
                jBLOCATIONCOUNTRYISO = null;
            }
            if (in.readByte() == 0x01) {
                jBGENDERINT = new ArrayList<KeyCount>();
                in.readList(jBGENDERINT, KeyCount.class.getClassLoader());
            } else {
                jBGENDERINT = null;
            }
            if (in.readByte() == 0x01) {
                jBSALARYRANGE = new ArrayList<KeyCount>();
                in.readList(jBSALARYRANGE, KeyCount.class.getClassLoader());
            } else {
                jBSALARYRANGE = null;
            }
            if (in.readByte() == 0x01) {
                jBCAREERLEVELIDORIGINAL = new ArrayList<KeyCount>();
                in.readList(jBCAREERLEVELIDORIGINAL, KeyCount.class.getClassLoader());
            } else {
                jBCAREERLEVELIDORIGINAL = null;
            }
            if (in.readByte() == 0x01) {
                eMPLOYERCOMPANYNAME = new ArrayList<KeyCount>();
                in.readList(eMPLOYERCOMPANYNAME, KeyCount.class.getClassLoader());
            } else {
                eMPLOYERCOMPANYNAME = null;
            }
        }

        /**
         * Required by Android's Parcelable contract; createFromParcel delegates to the protected
         * constructor.
         */
        public static final Creator<Groups> CREATOR = new Creator<Groups>() {
            @Override
            public Groups createFromParcel(Parcel in) {
                return new Groups(in);
            }

            @Override
            public Groups[] newArray(int size) {
                return new Groups[size];
            }
        };

        public List<KeyCount> getEMPLOYERCOMPANYNAME() {
            return eMPLOYERCOMPANYNAME;
        }

        public void setEMPLOYERCOMPANYNAME(List<KeyCount> eMPLOYERCOMPANYNAME) {
            this.eMPLOYERCOMPANYNAME = eMPLOYERCOMPANYNAME;
        }

        /**
         * Each field keeps an empty-list default, so reads need no null check unless a setter or
         * the parcel path stored null.
         */
        @SerializedName("JB_ROLE_ORIGINAL")
        private List<KeyCount> jBROLEORIGINAL = new ArrayList<>();
        @SerializedName("JB_INDUSTRY_ID_ORIGINAL")
        private List<KeyCount> jBINDUSTRYIDORIGINAL = new ArrayList<>();
        @SerializedName("JB_LOCATION_COUNTRY_ISO")
        private List<KeyCount> jBLOCATIONCOUNTRYISO = new ArrayList<>();
        @SerializedName("JB_GENDER_INT")
        private List<KeyCount> jBGENDERINT = new ArrayList<>();
        @SerializedName("JB_SALARY_RANGE")
        private List<KeyCount> jBSALARYRANGE = new ArrayList<>();
        @SerializedName("JB_CAREER_LEVEL_ID_ORIGINAL")
        private List<KeyCount> jBCAREERLEVELIDORIGINAL = new ArrayList<>();
        @SerializedName("EMPLOYER_COMPANY_NAME")
        private List<KeyCount> eMPLOYERCOMPANYNAME = new ArrayList<>();

        public List<KeyCount> getJBROLEORIGINAL() {
            return jBROLEORIGINAL;
        }

        public void setJBROLEORIGINAL(List<KeyCount> jBROLEORIGINAL) {
            this.jBROLEORIGINAL = jBROLEORIGINAL;
        }

        public List<KeyCount> getJBINDUSTRYIDORIGINAL() {
            return jBINDUSTRYIDORIGINAL;
        }

        public void setJBINDUSTRYIDORIGINAL(List<KeyCount> jBINDUSTRYIDORIGINAL) {
            this.jBINDUSTRYIDORIGINAL = jBINDUSTRYIDORIGINAL;
        }

        public List<KeyCount> getJBLOCATIONCOUNTRYISO() {
            return jBLOCATIONCOUNTRYISO;
        }

        public void setJBLOCATIONCOUNTRYISO(List<KeyCount> jBLOCATIONCOUNTRYISO) {
            this.jBLOCATIONCOUNTRYISO = jBLOCATIONCOUNTRYISO;
        }

        public List<KeyCount> getJBGENDERINT() {
            return jBGENDERINT;
        }

        public void setJBGENDERINT(List<KeyCount> jBGENDERINT) {
            this.jBGENDERINT = jBGENDERINT;
        }

        public List<KeyCount> getJBSALARYRANGE() {
            return jBSALARYRANGE;
        }

        public void setJBSALARYRANGE(List<KeyCount> jBSALARYRANGE) {
            this.jBSALARYRANGE = jBSALARYRANGE;
        }

        public List<KeyCount> getJBCAREERLEVELIDORIGINAL() {
            return jBCAREERLEVELIDORIGINAL;
        }

        public void setJBCAREERLEVELIDORIGINAL(List<KeyCount> jBCAREERLEVELIDORIGINAL) {
            this.jBCAREERLEVELIDORIGINAL = jBCAREERLEVELIDORIGINAL;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes a presence byte (0x00 for null, 0x01 otherwise) before each list, in the same
         * seven-field order the Parcel constructor reads; adding a facet means updating both
         * methods at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (jBROLEORIGINAL == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                // writeList writes each KeyCount element through its Parcelable implementation.
                dest.writeList(jBROLEORIGINAL);
            }
            if (jBINDUSTRYIDORIGINAL == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(jBINDUSTRYIDORIGINAL);
            }
            if (jBLOCATIONCOUNTRYISO == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(jBLOCATIONCOUNTRYISO);
            }
            if (jBGENDERINT == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(jBGENDERINT);
            }
            if (jBSALARYRANGE == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(jBSALARYRANGE);
            }
            if (jBCAREERLEVELIDORIGINAL == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(jBCAREERLEVELIDORIGINAL);
            }
            if (eMPLOYERCOMPANYNAME == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(eMPLOYERCOMPANYNAME);
            }
        }
    }

}
