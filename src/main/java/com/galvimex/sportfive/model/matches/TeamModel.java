/*
 * Represents one team in a match, filled by Gson and passed between components as a Parcelable. It
 * holds the team's id, names, score, live-ticker, matchday and club data, plus a lineup-complete
 * flag. Nested objects are written with writeParcelable and read back with readParcelable using
 * each nested class's own class loader. This means ScoreModel, LivetickerModel, MatchdayModel and
 * ClubModel must themselves be Parcelable.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeamModel implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("score")
    private ScoreModel score;
    @SerializedName("liveticker")
    private LivetickerModel liveticker;
    @SerializedName("matchday")
    private MatchdayModel matchday;
    @SerializedName("lineup_complete")
    private boolean lineupComplete;
    @SerializedName("club")
    private ClubModel club;

    /**
     * The field order mirrors writeToParcel: a long id, two strings, three nested parcelables, one
     * byte for the flag, then the club parcelable.
     */
    protected TeamModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        nickname = in.readString();
        score = in.readParcelable(ScoreModel.class.getClassLoader());
        liveticker = in.readParcelable(LivetickerModel.class.getClassLoader());
        matchday = in.readParcelable(MatchdayModel.class.getClassLoader());
        // The flag travels as a single byte, written as 1 for true and 0 for false; any non-zero
        // byte reads back as true.
        lineupComplete = in.readByte() != 0;
        club = in.readParcelable(ClubModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeParcelable(score, flags);
        dest.writeParcelable(liveticker, flags);
        dest.writeParcelable(matchday, flags);
        dest.writeByte((byte) (lineupComplete ? 1 : 0));
        dest.writeParcelable(club, flags);
    }

    public static final Creator<TeamModel> CREATOR = new Creator<TeamModel>() {
        @Override
        public TeamModel createFromParcel(Parcel in) {
            return new TeamModel(in);
        }

        @Override
        public TeamModel[] newArray(int size) {
            return new TeamModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public ScoreModel getScore() {
        return score;
    }

    public LivetickerModel getLiveticker() {
        return liveticker;
    }

    public MatchdayModel getMatchday() {
        return matchday;
    }

    public boolean isLineupComplete() {
        return lineupComplete;
    }

    public ClubModel getClub() {
        return club;
    }
}
