/*
 * Parcelable wrapper around a list of RadioData entries. Gson fills the list from the JSON "data"
 * array. The Parcel form stores it as a typed list read back through RadioData.CREATOR.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RadioContainer implements Parcelable {

    /**
     * Gson maps the JSON key "data" onto this field.
     */
    @SerializedName("data")
    private ArrayList<RadioData> radioDatas;

    protected RadioContainer(Parcel in) {
        // Needs RadioData.CREATOR to rebuild each entry; must pair with writeTypedList.
        radioDatas = in.createTypedArrayList(RadioData.CREATOR);
    }

    /**
     * Starts with an empty list; Gson uses this constructor, so an absent "data" key leaves the
     * list empty.
     */
    public RadioContainer() {
        radioDatas = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(radioDatas);
    }

    public static final Parcelable.Creator<RadioContainer> CREATOR = new Parcelable.Creator<RadioContainer>() {

        @Override
        public RadioContainer createFromParcel(final Parcel source) {
            return new RadioContainer(source);
        }

        @Override
        public RadioContainer[] newArray(final int size) {
            return new RadioContainer[size];
        }
    };

    /**
     * Returns the internal list itself, so changes made by callers change this container.
     */
    public ArrayList<RadioData> getRadioDatas() {
        return radioDatas;
    }
}
