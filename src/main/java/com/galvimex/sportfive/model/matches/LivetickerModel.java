/*
 * Holds the comments_available flag from JSON and carries it through a Parcel as a single byte.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LivetickerModel implements Parcelable {
    @SerializedName("comments_available")
    private boolean commentsAvailable;

    protected LivetickerModel(Parcel in) {
        // The flag is written as byte 1 or 0, and any nonzero byte reads back as true. Both
        // methods must keep using exactly one byte, or later values in a shared Parcel would
        // shift.
        commentsAvailable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (commentsAvailable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LivetickerModel> CREATOR = new Creator<LivetickerModel>() {
        @Override
        public LivetickerModel createFromParcel(Parcel in) {
            return new LivetickerModel(in);
        }

        @Override
        public LivetickerModel[] newArray(int size) {
            return new LivetickerModel[size];
        }
    };

    /**
     * False when the key was missing from the JSON, since the field then keeps its default.
     */
    public boolean isCommentsAvailable() {
        return commentsAvailable;
    }

}
