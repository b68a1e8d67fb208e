/*
 * Holds one team's fair-play row: rank, card counts and points as strings, plus a nested club with
 * an id and a medium emblem URL. The Parcel constructor and writeToParcel mirror each other field
 * by field, with a 1/0 flag marking whether the club block follows.
 */
package com.galvimex.sportfive.model.fairplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FairplayModel implements Parcelable {
    @SerializedName("rank")
    private String rank;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Top-level id from JSON; it is parcelled, but getClubId reads the nested club id instead.
     */
    @SerializedName("id")
    private long clubId;
    @SerializedName("yellow_cards")
    private String yellowCards;
    @SerializedName("yellow_red_cards")
    private String yellowRedCards;
    @SerializedName("red_cards")
    private String redCards;
    @SerializedName("points")
    private String points;
    @SerializedName("club")
    private Club club;

    public static final Creator<FairplayModel> CREATOR = new Creator<FairplayModel>() {
        @Override
        public FairplayModel createFromParcel(Parcel source) {
            return new FairplayModel(source);
        }

        @Override
        public FairplayModel[] newArray(int size) {
            return new FairplayModel[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; any reorder on one side misaligns all later
     * fields.
     */
    public FairplayModel(Parcel in) {
        rank = in.readString();
        name = in.readString();
        yellowCards = in.readString();
        yellowRedCards = in.readString();
        redCards = in.readString();
        points = in.readString();
        nickname = in.readString();
        clubId = in.readLong();
        // A flag of 1 means the club id and logo URL follow. The logo object is always created
        // here, so after a round trip a club that had no logo gets one whose URL is null.
        if (in.readInt() != 0) {
            club = new Club();
            club.clubId = in.readLong();
            club.logo = new ClubLogo();
            club.logo.logoMedium = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank);
        dest.writeString(name);
        dest.writeString(yellowCards);
        dest.writeString(yellowRedCards);
        dest.writeString(redCards);
        dest.writeString(points);
        dest.writeString(nickname);
        dest.writeLong(clubId);
        // The presence flag tells the reader whether two more values follow.
        dest.writeInt(club != null ? 1 : 0);
        if (club != null) {
            dest.writeLong(club.clubId);
            dest.writeString(club.logo != null ? club.logo.logoMedium : null);
        }
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoints() {
        return points;
    }

    /**
     * Requires club to be non-null, since it dereferences the nested object.
     */
    public long getClubId() {
        return club.clubId;
    }

    public String getYellowCards() {
        return yellowCards;
    }

    public String getYellowRedCards() {
        return yellowRedCards;
    }

    public String getRedCards() {
        return redCards;
    }

    /**
     * Requires both club and its logo to be non-null.
     */
    public String getClubLogoMedium() {
        return club.logo.logoMedium;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static class Club {
        @SerializedName("emblem")
        private ClubLogo logo;
        @SerializedName("id")
        private long clubId;
    }

    private static class ClubLogo {
        @SerializedName("medium")
        private String logoMedium;
    }


}
