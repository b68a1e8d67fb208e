/*
 * Represents one player entry in a statistics list, filled by Gson from JSON keys and passed
 * between Android components as a Parcelable. Scalar stats are kept as strings exactly as
 * received, while the player's club and its emblem are nested objects. The Parcel constructor and
 * writeToParcel must keep the same field order and presence flags, since a Parcel stores values by
 * position, not by name.
 */
package com.galvimex.sportfive.model.playerstats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayerStatsModel  implements Parcelable {

    public String getGoals() {
        return goals;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getAssists() {
        return assists;
    }

    public String getPoints() {
        return points;
    }

    /**
     * Reads the medium emblem image of the player's club through the nested club object.
     */
    public String getLogoUrlMini() {
        return playerClub.clubEmblem.medium;
    }

    @SerializedName("goals")
    private String goals;

    @SerializedName("name")
    private String name;

    @SerializedName("rank")
    private String rank;

    @SerializedName("assists")
    private String assists;

    @SerializedName("points")
    private String points;

    /**
     * Filled from the entry's own "id" key and returned by getId, whereas getClubId reads the id
     * inside "club".
     */
    @SerializedName("id")
    private long clubId;

    @SerializedName("nickname")
    private String nickname;

    protected PlayerStatsModel(Parcel in) {
        goals = in.readString();
        name = in.readString();
        rank = in.readString();
        assists = in.readString();
        points = in.readString();
        clubId = in.readLong();
        nickname = in.readString();
        // A presence byte comes before the club: nonzero means writeToParcel found a club and
        // wrote its id and an emblem flag next, zero means the club stays null.
        if (in.readByte() != 0) {
            playerClub = new PlayerClub();
            playerClub.clubId = in.readLong();
            if (in.readByte() != 0) {
                playerClub.clubEmblem = new ClubEmblem();
                playerClub.clubEmblem.mini = in.readString();
                playerClub.clubEmblem.medium = in.readString();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goals);
        dest.writeString(name);
        dest.writeString(rank);
        dest.writeString(assists);
        dest.writeString(points);
        dest.writeLong(clubId);
        dest.writeString(nickname);
        // Writes 1 or 0 so the reader knows whether club fields follow; the emblem gets its own
        // flag, e.g. a club without an emblem adds a long and a 0 byte, one with an emblem adds
        // the long, a 1 byte and two strings.
        dest.writeByte((byte) (playerClub != null ? 1 : 0));
        if (playerClub != null) {
            dest.writeLong(playerClub.clubId);
            dest.writeByte((byte) (playerClub.clubEmblem != null ? 1 : 0));
            if (playerClub.clubEmblem != null) {
                dest.writeString(playerClub.clubEmblem.mini);
                dest.writeString(playerClub.clubEmblem.medium);
            }
        }
    }

    public static final Creator<PlayerStatsModel> CREATOR = new Creator<PlayerStatsModel>() {
        @Override
        public PlayerStatsModel createFromParcel(Parcel in) {
            return new PlayerStatsModel(in);
        }

        @Override
        public PlayerStatsModel[] newArray(int size) {
            return new PlayerStatsModel[size];
        }
    };

    public long getClubId() {
        return playerClub.clubId;
    }

    /**
     * Falls back to the full name when the JSON had no "nickname", so the result is null only when
     * both are missing.
     */
    public String getNickname() {
        if (nickname != null) {
            return nickname;
        }

        return name;
    }

    public long getId() {
        return clubId;
    }

    @SerializedName("club")
    private PlayerClub playerClub;

    private static class PlayerClub {

        @SerializedName("id")
        private long clubId;

        @SerializedName("emblem")
        private ClubEmblem clubEmblem;

    }

    private static class ClubEmblem {

        @SerializedName("mini")
        private String mini;

        @SerializedName("medium")
        private String medium;
    }
}
