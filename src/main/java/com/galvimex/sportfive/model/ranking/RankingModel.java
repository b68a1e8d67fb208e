/*
 * Holds one team's row of a ranking table, filled from JSON by Gson through the SerializedName
 * keys, and exposes flat getters over the nested club, rank and outcome objects. The numeric
 * getters return 0 and the string getters return "" or null when the nested object they read is
 * absent, instead of throwing. The class is Parcelable. The flat string and long fields go
 * straight into the parcel, while the four nested objects travel as JSON strings that a fresh Gson
 * writes and parses back. Reading and writing must therefore keep the same field order.
 */
package com.galvimex.sportfive.model.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.bo.ranking.Group;

public class RankingModel implements Parcelable {

    public Group getGroup() {
        return group;
    }

    /**
     * The team id comes from the nested club object, which is separate from the top-level "id"
     * held in clubId. It is 0 when no club object was parsed.
     */
    public int getTeamId() {
        if (clubInfo != null) {
            return clubInfo.teamId;
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    /**
     * The point difference exists only on the all-games outcomes. It is 0 when outcomes or its all
     * part is absent.
     */
    public int getPointDiff() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.pointsDifference;
        }
        return 0;
    }

    /**
     * The overall rank is a String, because AllRanks stores it as text. It is "" when no ranks
     * object was parsed.
     */
    public String getRank() {
        if (teamRanks != null) {
            return teamRanks.all.rank;
        }
        return "";
    }

    /**
     * Home and away ranks are ints. Each is 0 when no ranks object was parsed.
     */
    public int getHomeRank() {
        if (teamRanks != null) {
            return teamRanks.home.rank;
        }
        return 0;
    }

    public int getAwayRank() {
        if (teamRanks != null) {
            return teamRanks.away.rank;
        }
        return 0;
    }

    /**
     * The sign of this value drives isUpTrend and isDownTrend. When it falls back to 0, both
     * report false.
     */
    public int getTrend() {
        if (teamRanks != null && teamRanks.all != null) {
            return teamRanks.all.trend;
        }
        return 0;
    }

    /**
     * This reads the int in the nested outcomes, not the top-level scoredFor String field with the
     * same JSON key.
     */
    public int getScoredFor() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.scoredFor;
        }
        return 0;
    }

    public int getHomeScoredFor() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.scoredFor;
        }
        return 0;
    }

    public int getAwayScoredFor() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.scoredFor;
        }
        return 0;
    }

    public int getScoredAgainst() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.scoredAgainst;
        }
        return 0;
    }

    public int getHomeScoredAgainst() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.scoredAgainst;
        }
        return 0;
    }

    public int getAwayScoredAgainst() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.scoredAgainst;
        }
        return 0;
    }

    public String getMatches() {
        return matches;
    }

    /**
     * When nickname is null the name is returned instead. For example, a row with name set and no
     * nickname gives the name, and if both are null the result is null.
     */
    public String getNickname() {
        if (nickname != null) {
            return nickname;
        }
        return name;
    }

    public long getClubId() {
        return clubId;
    }

    /**
     * Standing points are returned as a String from the all-games outcomes, while the home and
     * away variants below return ints. This getter falls back to "".
     */
    public String getPoints() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.points;
        }
        return "";
    }

    /**
     * For example, a trend of 2 gives true here and false from isDownTrend.
     */
    public boolean isUpTrend() {
        return getTrend() > 0;
    }

    public boolean isDownTrend() {
        return getTrend() < 0;
    }

    public int getHomePoints() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.points;
        }
        return 0;
    }

    public int getAwayPoints() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.points;
        }
        return 0;
    }

    /**
     * Unlike the numeric getters, this falls back to null when either the club or its emblem is
     * absent, so callers must handle null.
     */
    public String getClubEmblemMedium() {
        if (clubInfo != null && clubInfo.emblem != null) {
            return clubInfo.emblem.medium;
        }
        return null;
    }

    public int getWins() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.wins;
        }
        return 0;
    }

    public int getHomeWins() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.wins;
        }
        return 0;
    }

    public int getAwayWins() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.wins;
        }
        return 0;
    }

    public int getTies() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.ties;
        }
        return 0;
    }

    public int getHomeTies() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.ties;
        }
        return 0;
    }

    public int getAwayTies() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.ties;
        }
        return 0;
    }

    public int getLosses() {
        if (outcomes != null && outcomes.all != null) {
            return outcomes.all.losses;
        }
        return 0;
    }

    public int getHomeLosses() {
        if (outcomes != null && outcomes.home != null) {
            return outcomes.home.losses;
        }
        return 0;
    }

    public int getAwayLosses() {
        if (outcomes != null && outcomes.away != null) {
            return outcomes.away.losses;
        }
        return 0;
    }

    @SerializedName("rank")
    private String rank;

    @SerializedName("name")
    private String name;

    @SerializedName("matches_played")
    private String matches;

    @SerializedName("points_scored_for")
    private String scoredFor;

    @SerializedName("points_scored_against")
    private String scoredAgainst;

    @SerializedName("standing_points")
    private String points;

    @SerializedName("nickname")
    private String nickname;

    /**
     * The top-level "id", kept as a long. getTeamId reads the club's own id instead.
     */
    @SerializedName("id")
    private long clubId;

    /**
     * The all, home and away outcome split backs most of the getters above.
     */
    @SerializedName("outcomes")
    private Outcomes outcomes;

    /**
     * Source of every rank and trend getter.
     */
    @SerializedName("ranks")
    private TeamRank teamRanks;

    @SerializedName("group")
    private Group group;

    @SerializedName("club")
    private ClubInfo clubInfo;

    /**
     * Nested "club" object. Only teamId and the medium emblem are read by getters.
     */
    private static class ClubInfo {

        @SerializedName("id")
        private int teamId;

        @SerializedName("emblem")
        private ClubEmblem emblem;

    }

    private static class ClubEmblem {

        @SerializedName("mini")
        private String mini;

        @SerializedName("medium")
        private String medium;

        @SerializedName("small")
        private String small;
    }

    /**
     * The three rank groups have different types: all.rank is a String, while home.rank and
     * away.rank are ints.
     */
    private static class TeamRank {

        @SerializedName("all")
        private AllRanks all;

        @SerializedName("home")
        private HomeRanks home;

        @SerializedName("away")
        private AwayRanks away;
    }

    private static class AwayRanks {

        @SerializedName("rank")
        private int rank;

        @SerializedName("trend")
        private int trend;

    }

    private static class AllRanks {

        @SerializedName("rank")
        private String rank;

        @SerializedName("trend")
        private int trend;

    }

    private static class HomeRanks {

        @SerializedName("rank")
        private int rank;

        @SerializedName("trend")
        private int trend;

    }

    /**
     * Groups the outcome counts for all, home and away games, each parsed into its own class.
     */
    private static class Outcomes {

        @SerializedName("all")
        private AllOutcomes all;

        @SerializedName("home")
        private HomeOutcomes home;

        @SerializedName("away")
        private AwayOutcomes away;
    }

    private static class AwayOutcomes {

        @SerializedName("points_scored_for")
        private int scoredFor;

        @SerializedName("points_scored_against")
        private int scoredAgainst;

        @SerializedName("standing_points")
        private int points;

        @SerializedName("wins")
        private int wins;

        @SerializedName("losses")
        private int losses;

        @SerializedName("ties")
        private int ties;
    }

    private static class HomeOutcomes {

        @SerializedName("points_scored_for")
        private int scoredFor;

        @SerializedName("points_scored_against")
        private int scoredAgainst;

        @SerializedName("standing_points")
        private int points;

        @SerializedName("wins")
        private int wins;

        @SerializedName("losses")
        private int losses;

        @SerializedName("ties")
        private int ties;
    }

    /**
     * Only this outcome group carries a point difference, and it keeps standing points as a String
     * where the home and away groups use int.
     */
    private static class AllOutcomes {

        @SerializedName("points_scored_for")
        private int scoredFor;

        @SerializedName("points_scored_against")
        private int scoredAgainst;

        @SerializedName("points_scored_difference")
        private int pointsDifference;

        @SerializedName("wins")
        private int wins;

        @SerializedName("ties")
        private int ties;

        @SerializedName("losses")
        private int losses;

        @SerializedName("standing_points")
        private String points;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Each nested object is parsed
     * from the JSON string written for it, and a nested object that was null is written by Gson as
     * JSON null and reads back as null, so the getters' fallbacks still apply after a round trip.
     */
    protected RankingModel(Parcel in) {
        rank = in.readString();
        name = in.readString();
        matches = in.readString();
        scoredFor = in.readString();
        scoredAgainst = in.readString();
        points = in.readString();
        nickname = in.readString();
        // This long sits between the strings in the parcel. Moving this read without moving the
        // matching write would misalign every later value.
        clubId = in.readLong();
        final Gson gson = new Gson();
        // The nested reads must stay in the order outcomes, ranks, group, club to match the
        // writes.
        outcomes = gson.fromJson(in.readString(), Outcomes.class);
        teamRanks = gson.fromJson(in.readString(), TeamRank.class);
        group = gson.fromJson(in.readString(), Group.class);
        clubInfo = gson.fromJson(in.readString(), ClubInfo.class);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the model must be written here and read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank);
        dest.writeString(name);
        dest.writeString(matches);
        dest.writeString(scoredFor);
        dest.writeString(scoredAgainst);
        dest.writeString(points);
        dest.writeString(nickname);
        dest.writeLong(clubId);
        final Gson gson = new Gson();
        // The nested objects are turned into JSON strings rather than written field by field.
        // Their SerializedName keys give the names Gson uses here and when parsing back.
        dest.writeString(gson.toJson(outcomes));
        dest.writeString(gson.toJson(teamRanks));
        dest.writeString(gson.toJson(group));
        dest.writeString(gson.toJson(clubInfo));
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<RankingModel> CREATOR = new Creator<RankingModel>() {
        @Override
        public RankingModel createFromParcel(Parcel in) {
            return new RankingModel(in);
        }

        @Override
        public RankingModel[] newArray(int size) {
            return new RankingModel[size];
        }
    };

}
