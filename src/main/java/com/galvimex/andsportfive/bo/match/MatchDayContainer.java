/*
 * Gson wrapper around the JSON "data" object that can also travel through a Parcel. The parcel
 * constructor and writeToParcel move only the nested MatchDayDataContainer, using its class loader
 * to rebuild it.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MatchDayContainer implements Parcelable {
    @SerializedName("data")
    public final MatchDayDataContainer data;

    protected MatchDayContainer(Parcel in) {
        data = in.readParcelable(MatchDayDataContainer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Creator<MatchDayContainer> CREATOR = new Creator<MatchDayContainer>() {
        @Override
        public MatchDayContainer createFromParcel(Parcel in) {
            return new MatchDayContainer(in);
        }

        @Override
        public MatchDayContainer[] newArray(int size) {
            return new MatchDayContainer[size];
        }
    };
}
