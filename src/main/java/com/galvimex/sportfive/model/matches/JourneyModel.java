/*
 * Describes a tournament season's round structure: season and tournament ids and names, a handle,
 * the number of rounds, and a list of DivisionJourneyModel divisions, each holding RoundModel
 * rounds. Gson fills it from JSON. writeToParcel flattens the whole tree so the object can be
 * passed between Android components.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JourneyModel implements Parcelable {
    @SerializedName("number_of_rounds")
    private int numberOfRounds;

    @SerializedName("season_id")
    private int seasonId;

    @SerializedName("season_name")
    private String seasonName;

    @SerializedName("tournament_id")
    private int tournamentId;

    @SerializedName("tournament_name")
    private String tournamentName;

    @SerializedName("tournament_handle")
    private String tournamentHandle;

    @SerializedName("divisions")
    private ArrayList<DivisionJourneyModel> divisions;

    /**
     * The Parcel order is the three ints, then the three strings, then the divisions, which is not
     * the declaration order. The read and write sequences must match item for item.
     */
    protected JourneyModel(Parcel in) {
        numberOfRounds = in.readInt();
        seasonId = in.readInt();
        tournamentId = in.readInt();
        seasonName = in.readString();
        tournamentName = in.readString();
        tournamentHandle = in.readString();
        // Rebuilds each division through DivisionJourneyModel.CREATOR, which in turn rebuilds that
        // division's rounds.
        divisions = in.createTypedArrayList(DivisionJourneyModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numberOfRounds);
        dest.writeInt(seasonId);
        dest.writeInt(tournamentId);
        dest.writeString(seasonName);
        dest.writeString(tournamentName);
        dest.writeString(tournamentHandle);
        dest.writeTypedList(divisions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JourneyModel> CREATOR = new Creator<JourneyModel>() {
        @Override
        public JourneyModel createFromParcel(Parcel in) {
            return new JourneyModel(in);
        }

        @Override
        public JourneyModel[] newArray(int size) {
            return new JourneyModel[size];
        }
    };

    public int getSeasonId() {
        return seasonId;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public String getTournamentHandle() {
        return tournamentHandle;
    }

    /**
     * Taken as-is from the number_of_rounds key. Nothing here checks it against the rounds
     * actually present in divisions.
     */
    public int getNumberOfRounds() {
        return numberOfRounds;
    }

    public ArrayList<DivisionJourneyModel> getDivisions() {
        return divisions;
    }
}
