/*
 * Holds one round of matches as read from JSON by Gson (name, id and a list of MatchModel entries)
 * and carries it between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: name, id, then the typed match list.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoundModel implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private int id;
    @SerializedName("matches")
    private ArrayList<MatchModel> matches;

    protected RoundModel(Parcel in) {
        name = in.readString();
        id = in.readInt();
        // Rebuilds the list with MatchModel's CREATOR, matching the writeTypedList call on the
        // write side.
        matches = in.createTypedArrayList(MatchModel.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeTypedList(matches);
    }

    public static final Creator<RoundModel> CREATOR = new Creator<RoundModel>() {
        @Override
        public RoundModel createFromParcel(Parcel in) {
            return new RoundModel(in);
        }

        @Override
        public RoundModel[] newArray(int size) {
            return new RoundModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public ArrayList<MatchModel> getMatches() {
        return matches;
    }
}
