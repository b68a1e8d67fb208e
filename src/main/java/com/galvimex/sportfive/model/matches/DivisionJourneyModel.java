/*
 * Describes one division: its name, its id and its list of RoundModel rounds, as parsed by Gson.
 * It can be flattened into a Parcel. JourneyModel writes a list of these, so writing a
 * JourneyModel also writes every division and every round inside it.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DivisionJourneyModel implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private int id;

    @SerializedName("rounds")
    private ArrayList<RoundModel> rounds;

    protected DivisionJourneyModel(Parcel in) {
        name = in.readString();
        id = in.readInt();
        // createTypedArrayList rebuilds each round through RoundModel.CREATOR and pairs with the
        // writeTypedList call below. A null list written there reads back as null.
        rounds = in.createTypedArrayList(RoundModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeTypedList(rounds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DivisionJourneyModel> CREATOR = new Creator<DivisionJourneyModel>() {
        @Override
        public DivisionJourneyModel createFromParcel(Parcel in) {
            return new DivisionJourneyModel(in);
        }

        @Override
        public DivisionJourneyModel[] newArray(int size) {
            return new DivisionJourneyModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public ArrayList<RoundModel> getRounds() {
        return rounds;
    }
}
