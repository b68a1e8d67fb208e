/*
 * Parcelable key, value and description entry that Gson fills from the matching JSON keys.
 * isActive reports whether value is exactly "on". Parceling writes and reads the three strings in
 * the same order.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RadioData implements Parcelable {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;
    @SerializedName("description")
    private String description;
    /**
     * Value that marks an entry as switched on.
     */
    private static final String RADIO_ON = "on";

    /**
     * Order key, value, description must match writeToParcel.
     */
    protected RadioData(Parcel in) {
        key = in.readString();
        value = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<RadioData> CREATOR = new Parcelable.Creator<RadioData>() {

        @Override
        public RadioData createFromParcel(final Parcel source) {
            return new RadioData(source);
        }

        @Override
        public RadioData[] newArray(final int size) {
            return new RadioData[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Calls equals on the constant, so a null value returns false. The match is case-sensitive, so
     * "ON" is inactive.
     */
    public boolean isActive() {
        return RADIO_ON.equals(value);
    }

    public String getDescription() {
        return description;
    }
}
