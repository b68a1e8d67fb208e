/*
 * Describes one season of a tournament as delivered in JSON and moves it through a Parcel. Besides
 * the ids, name and round count, it stores link strings for teams, standings, schedule, goal
 * getters, scorers and fairness. Serialization is a flat sequence of three ints and seven strings,
 * and the Parcel constructor and writeToParcel share that order. The getters only expose the
 * stored values; nothing here builds or follows the links.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SeasonModel implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("tournament_id")
    private int tournamentId;
    @SerializedName("name")
    private String name;
    @SerializedName("number_of_rounds")
    private int numberOfRounds;
    @SerializedName("season_teams_link")
    private String seasonTeamsLink;
    @SerializedName("season_standing_link")
    private String seasonStandingLink;
    @SerializedName("season_schedule_link")
    private String seasonScheduleLink;
    @SerializedName("season_goalgetter_link")
    private String seasonGoalgetterLink;
    @SerializedName("season_scorer_link")
    private String seasonScorerLink;
    @SerializedName("season_fairness_link")
    private String seasonFairnessLink;

    /**
     * The read order is id, tournamentId, name, numberOfRounds, then the six link strings. A field
     * added to the class must go in at the same position here and in writeToParcel, or later
     * values are read from the wrong slot.
     */
    protected SeasonModel(Parcel in) {
        id = in.readInt();
        tournamentId = in.readInt();
        name = in.readString();
        numberOfRounds = in.readInt();
        seasonTeamsLink = in.readString();
        seasonStandingLink = in.readString();
        seasonScheduleLink = in.readString();
        seasonGoalgetterLink = in.readString();
        seasonScorerLink = in.readString();
        seasonFairnessLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through Parcel.writeString, which accepts null, so links missing from the JSON
     * come back as null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tournamentId);
        dest.writeString(name);
        dest.writeInt(numberOfRounds);
        dest.writeString(seasonTeamsLink);
        dest.writeString(seasonStandingLink);
        dest.writeString(seasonScheduleLink);
        dest.writeString(seasonGoalgetterLink);
        dest.writeString(seasonScorerLink);
        dest.writeString(seasonFairnessLink);
    }

    public static final Creator<SeasonModel> CREATOR = new Creator<SeasonModel>() {
        @Override
        public SeasonModel createFromParcel(Parcel in) {
            return new SeasonModel(in);
        }

        @Override
        public SeasonModel[] newArray(int size) {
            return new SeasonModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfRounds() {
        return numberOfRounds;
    }

    public String getSeasonTeamsLink() {
        return seasonTeamsLink;
    }

    public String getSeasonStandingLink() {
        return seasonStandingLink;
    }

    public String getSeasonScheduleLink() {
        return seasonScheduleLink;
    }

    public String getSeasonGoalgetterLink() {
        return seasonGoalgetterLink;
    }

    public String getSeasonScorerLink() {
        return seasonScorerLink;
    }

    public String getSeasonFairnessLink() {
        return seasonFairnessLink;
    }
}
