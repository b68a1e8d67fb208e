/*
 * Holds one player on either side of a substitution: id, first and last name, portrait URL and
 * shirt number. MatchEvent builds it from the replacing_* or original_* JSON keys. It is parcelled
 * field by field, so its Parcel constructor and writeToParcel must keep the same order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchEventPlayer implements Parcelable {

    public static final Creator<MatchEventPlayer> CREATOR = new Creator<MatchEventPlayer>() {
        @Override
        public MatchEventPlayer createFromParcel(Parcel source) {
            return new MatchEventPlayer(source);
        }

        @Override
        public MatchEventPlayer[] newArray(int size) {
            return new MatchEventPlayer[size];
        }
    };
    public final long id;
    public final String firstName;
    public final String lastName;
    public final String imageUrl;
    public final int uniformNumber;

    /**
     * uniformNumber is -1 when MatchEvent found no shirt number in the JSON.
     */
    public MatchEventPlayer(long id, String firstName, String lastName, String imageUrl, int uniformNumber) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageUrl = imageUrl;
        this.uniformNumber = uniformNumber;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected MatchEventPlayer(Parcel in) {
        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        imageUrl = in.readString();
        uniformNumber = in.readInt();
    }

    /**
     * String concatenation prints a null name as the text null and does not trim, so an empty part
     * leaves a stray space.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUrl);
        dest.writeInt(uniformNumber);
    }
}
