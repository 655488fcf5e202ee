/*
 * A browse-jobs entry with three string fields that Gson fills from JSON. It can be passed as a
 * Parcelable or as a Serializable inside lists.
 */
package com.dralania.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A browse-jobs entry (country, city or role): its id, name and job count as numeric text.
 * Serializable as well, since lists of it are put in intents as an ArrayList extra.
 */
public class Holder implements Parcelable, Serializable {

    private static final long serialVersionUID = 1935440163218773005L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("count")
    private String count;

    public Holder() {
    }

    /**
     * Reads id, name and count in the same order writeToParcel writes them, so the two must change
     * together.
     */
    protected Holder(Parcel in) {
        id = in.readString();
        name = in.readString();
        count = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Holder> CREATOR = new Creator<Holder>() {
        @Override
        public Holder createFromParcel(Parcel in) {
            return new Holder(in);
        }

        @Override
        public Holder[] newArray(int size) {
            return new Holder[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Returns this so that setId and setName can be chained.
     */
    public Holder setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Holder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Has no setter, so count is set only from JSON or a Parcel.
     */
    public String getCount() {
        return count;
    }
}
