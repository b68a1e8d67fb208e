/*
 * Division id and name, filled by Gson from JSON and passed between components as a Parcelable.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DivisionModel implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    /**
     * Reads id, then name, the order writeToParcel uses; the two methods must change together.
     */
    protected DivisionModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used when Parcel data is unpacked to rebuild single instances and arrays.
     */
    public static final Creator<DivisionModel> CREATOR = new Creator<DivisionModel>() {
        @Override
        public DivisionModel createFromParcel(Parcel in) {
            return new DivisionModel(in);
        }

        @Override
        public DivisionModel[] newArray(int size) {
            return new DivisionModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
