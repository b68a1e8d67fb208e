/*
 * Holds three strings taken from the medium, mini and icon_mini keys, and passes them through a
 * Parcel in that same order.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LogoModel implements Parcelable {
    @SerializedName("medium")
    private String medium;
    @SerializedName("mini")
    private String mini;
    @SerializedName("icon_mini")
    private String iconMini;

    /**
     * The read order medium, mini, iconMini matches writeToParcel. All three are strings, so a
     * swap on one side would raise no error and would silently exchange values between fields.
     */
    protected LogoModel(Parcel in) {
        medium = in.readString();
        mini = in.readString();
        iconMini = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings may be written and read back as null.
        dest.writeString(medium);
        dest.writeString(mini);
        dest.writeString(iconMini);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogoModel> CREATOR = new Creator<LogoModel>() {
        @Override
        public LogoModel createFromParcel(Parcel in) {
            return new LogoModel(in);
        }

        @Override
        public LogoModel[] newArray(int size) {
            return new LogoModel[size];
        }
    };

    public String getMedium() {
        return medium;
    }

    public String getMini() {
        return mini;
    }

    public String getIconMini() {
        return iconMini;
    }
}
