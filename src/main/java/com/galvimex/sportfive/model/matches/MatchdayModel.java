/*
 * Holds three boolean flags that Gson reads from the available, live and link keys, and packs each
 * flag into one byte of a Parcel.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MatchdayModel implements Parcelable {
    @SerializedName("available")
    private boolean available;

    @SerializedName("live")
    private boolean live;

    @SerializedName("link")
    private boolean link;

    /**
     * Bytes are read in the order available, live, link, matching writeToParcel. All three have
     * the same type, so a reordering would swap values without any error.
     */
    protected MatchdayModel(Parcel in) {
        available = in.readByte() != 0;
        live = in.readByte() != 0;
        link = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (link ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchdayModel> CREATOR = new Creator<MatchdayModel>() {
        @Override
        public MatchdayModel createFromParcel(Parcel in) {
            return new MatchdayModel(in);
        }

        @Override
        public MatchdayModel[] newArray(int size) {
            return new MatchdayModel[size];
        }
    };

    public boolean isAvailable() {
        return available;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isLink() {
        return link;
    }
}
