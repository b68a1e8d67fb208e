/*
 * Parcelable player entry with an id, read from JSON "group_id", and a name. Sorting compares
 * names, while equals and hashCode use only the id. Two players with the same name but different
 * ids therefore compare as 0 yet are unequal.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ClubStreamPlayer implements Parcelable, Comparable {

    public final String id;
    public final String name;

    public ClubStreamPlayer(JSONObject json) {
        id = DataUtil.manageString(json, "group_id");
        name = DataUtil.manageString(json, "name");
    }

    /**
     * Reads fields in the same order writeToParcel writes them; both must change together.
     */
    public ClubStreamPlayer(final Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static Creator<ClubStreamPlayer> CREATOR = new Creator<ClubStreamPlayer>() {

        @Override
        public ClubStreamPlayer createFromParcel(final Parcel source) {
            return new ClubStreamPlayer(source);
        }

        @Override
        public ClubStreamPlayer[] newArray(final int size) {
            return new ClubStreamPlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by name; the argument must be a ClubStreamPlayer, or the cast throws.
        return name.compareTo(((ClubStreamPlayer) o).name);
    }

    @Override
    public boolean equals(Object o) {
        // The argument must be a non-null ClubStreamPlayer; any other value makes the cast or the
        // field access throw.
        return id.equals(((ClubStreamPlayer) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
