/*
 * Holds one team's match statistics and its player list as parsed by Gson, and carries them
 * between Android components as a Parcelable. The nested "stats" JSON is mapped onto the private
 * Stats tree (defensive, foul, general, offensive, score), and every statistic getter reads
 * through that tree. Stats and PlayerStats are not Parcelable, so writeToParcel and the Parcel
 * constructors turn them into a Gson JSON string and back. The players list travels as typed
 * Parcelables through Player.CREATOR.
 */
package com.galvimex.sportfive.model.matchstatistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchStatisticsModel implements Parcelable {
    /**
     * These top-level fields are filled from same-named team-level JSON keys and cross the Parcel
     * in this declaration order. The getters below take their values from the nested stats object,
     * not from these fields.
     */
    @SerializedName("corner_kicks")
    private int corners;
    @SerializedName("duels_won")
    private double duelsWon;
    @SerializedName("offsides")
    private int offsides;
    @SerializedName("possession")
    private double possession;
    @SerializedName("shots")
    private int shots;
    @SerializedName("shots_on_goal")
    private int shotsOnGoal;
    @SerializedName("duels")
    private int duels;
    @SerializedName("fouls_committed")
    private int fouls;
    @SerializedName("passes")
    private int passes;
    @SerializedName("accurate_passes_in_percentage")
    private double accuracyPasses;
    @SerializedName("crosses")
    private int crosses;

    @SerializedName("stats")
    private Stats stats;

    /**
     * players is public and is null when the JSON has no "players" key; writeTypedList and
     * createTypedArrayList carry that null across a Parcel unchanged.
     */
    @SerializedName("players")
    public List<Player> players;

    /**
     * Reads values in exactly the order writeToParcel writes them: eleven flat values, the stats
     * JSON string, then the typed player list. Changing one side without the other shifts every
     * later read.
     */
    protected MatchStatisticsModel(Parcel in) {
        corners = in.readInt();
        duelsWon = in.readDouble();
        offsides = in.readInt();
        possession = in.readDouble();
        shots = in.readInt();
        shotsOnGoal = in.readInt();
        duels = in.readInt();
        fouls = in.readInt();
        passes = in.readInt();
        accuracyPasses = in.readDouble();
        crosses = in.readInt();
        // Stats has no Parcelable form, so it is rebuilt by parsing the JSON string that
        // writeToParcel produced; a null stats was written as the JSON literal null and reads back
        // as null.
        stats = new Gson().fromJson(in.readString(), Stats.class);
        players = in.createTypedArrayList(Player.CREATOR);
    }

    /**
     * The Android Parcel machinery looks up this static CREATOR to rebuild instances, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<MatchStatisticsModel> CREATOR = new Creator<MatchStatisticsModel>() {
        @Override
        public MatchStatisticsModel createFromParcel(Parcel in) {
            return new MatchStatisticsModel(in);
        }

        @Override
        public MatchStatisticsModel[] newArray(int size) {
            return new MatchStatisticsModel[size];
        }
    };

    /**
     * Every statistic getter dereferences stats and one of its sections without a null check. Each
     * therefore requires the JSON to have contained "stats" and the relevant section, and
     * otherwise throws NullPointerException.
     */
    public int getFoulsCommitted() {
        return stats.foul.foulsCommitted;
    }

    public int getYellow() {
        return stats.foul.yellowCards;
    }

    public int getYellowRed() {
        return stats.foul.yellowRedCards;
    }

    public int getRed() {
        return stats.foul.redCards;
    }

    public int getCorners() {
        return stats.offensive.cornerKicks;
    }

    /**
     * Read as an int from the general section, whereas the top-level duelsWon field is declared
     * double; getDuelsWonPercent gives the percentage form.
     */
    public int getDuelsWon() {
        return stats.general.duelsWon;
    }

    public int getDuels() {
        return stats.general.duels;
    }

    public int getOffsides() {
        return stats.offensive.offsides;
    }

    public double getPossession() {
        return stats.general.possession;
    }

    public int getShots() {
        return stats.offensive.shots;
    }

    public int getShotsOnGoal() {
        return stats.offensive.shotsOnGoal;
    }

    /**
     * Returns the same value as getFoulsCommitted, since both read foul.foulsCommitted.
     */
    public int getFouls() {
        return stats.foul.foulsCommitted;
    }

    public int getPasses() {
        return stats.general.passes;
    }

    public double getAccuracyPasses() {
        return stats.general.accuratePassesInPercentage;
    }

    public double getAccuracyPassesBack() {
        return stats.general.accuratePassesInPercentageBack;
    }

    public double getAccuracyPassesFwd() {
        return stats.general.accuratePassesInPercentageFwd;
    }

    public int getCrosses() {
        return stats.offensive.crosses;
    }

    public int getWoodworkHits(){
        return stats.offensive.woodworkHits;
    }

    public int getBallRecovery(){
        return stats.defensive.ballRecovery;
    }

    /**
     * Score sits directly on stats rather than inside any section.
     */
    public int getScore(){
        return stats.score;
    }

    public double getDuelsWonPercent(){
        return stats.general.duelsWonPercent;
    }

    public Stats getStats() {
        return stats;
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored here. players is written with writeTypedList, which stores a count, or -1
     * for a null list, followed by each Player written with its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(corners);
        dest.writeDouble(duelsWon);
        dest.writeInt(offsides);
        dest.writeDouble(possession);
        dest.writeInt(shots);
        dest.writeInt(shotsOnGoal);
        dest.writeInt(duels);
        dest.writeInt(fouls);
        dest.writeInt(passes);
        dest.writeDouble(accuracyPasses);
        dest.writeInt(crosses);
        // Gson reaches the private nested classes by reflection, so the whole Stats tree, sections
        // included, is flattened into one string.
        dest.writeString(new Gson().toJson(stats));
        dest.writeTypedList(players);
    }

    /**
     * Mirrors the "stats" JSON object and is only filled by Gson, so any section absent from the
     * JSON stays null and score defaults to 0.
     */
    private static class Stats {
        @SerializedName("defensive")
        private Defensive defensive;
        @SerializedName("foul")
        private Fouls foul;
        @SerializedName("general")
        private General general;
        @SerializedName("offensive")
        private Offensive offensive;
        @SerializedName("score")
        private int score;
    }

    private static class Fouls {
        @SerializedName("fouls_committed")
        private int foulsCommitted;
        @SerializedName("red_cards")
        private int redCards;
        @SerializedName("yellow_cards")
        private int yellowCards;
        @SerializedName("yellow_red_cards")
        private int yellowRedCards;
    }

    /**
     * Percentages are kept as doubles exactly as they appear in the JSON, with no conversion or
     * range check.
     */
    private static class General {
        @SerializedName("duels_won_in_percentage")
        private double duelsWonPercent;
        @SerializedName("duels_won")
        private int duelsWon;
        @SerializedName("duels")
        private int duels;
        @SerializedName("possession")
        private double possession;
        @SerializedName("passes")
        private int passes;
        @SerializedName("accurate_passes_in_percentage")
        private double accuratePassesInPercentage;
        @SerializedName("accurate_passes_back_zone_in_percentage")
        private double accuratePassesInPercentageBack;
        @SerializedName("accurate_passes_fwd_zone_in_percentage")
        private double accuratePassesInPercentageFwd;
    }

    private static class Offensive {
        @SerializedName("crosses")
        private int crosses;
        @SerializedName("corner_kicks")
        private int cornerKicks;
        @SerializedName("offsides")
        private int offsides;
        @SerializedName("shots")
        private int shots;
        @SerializedName("shots_on_goal")
        private int shotsOnGoal;
        @SerializedName("woodwork_hits")
        private int woodworkHits;
    }

    private static class Defensive {
        @SerializedName("ball_recovery")
        private int ballRecovery;
    }

    /**
     * Parcels all its fields in declaration order, and its PlayerStats crosses the Parcel as a
     * Gson JSON string in the same way as the team Stats.
     */
    public static class Player implements Parcelable {
        @SerializedName("id")
        public int id;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("position_match")
        public String positionMatch;
        @SerializedName("status")
        public String status;
        @SerializedName("position_regular")
        public String positionRegular;
        /**
         * uniform_number is kept as a String and passed through unparsed.
         */
        @SerializedName("uniform_number")
        public String number;
        @SerializedName("formation_position")
        public String formationPosition;
        @SerializedName("name")
        public String name;
        @SerializedName("stats")
        public PlayerStats stats;

        /**
         * Read order must equal the order used by writeToParcel: id, nine strings, then the stats
         * JSON.
         */
        protected Player(Parcel in) {
            id = in.readInt();
            lastname = in.readString();
            firstname = in.readString();
            nickname = in.readString();
            positionMatch = in.readString();
            status = in.readString();
            positionRegular = in.readString();
            number = in.readString();
            formationPosition = in.readString();
            name = in.readString();
            stats = new Gson().fromJson(in.readString(), PlayerStats.class);
        }

        public static final Creator<Player> CREATOR = new Creator<Player>() {
            @Override
            public Player createFromParcel(Parcel in) {
                return new Player(in);
            }

            @Override
            public Player[] newArray(int size) {
                return new Player[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getLastname() {
            return lastname;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPositionMatch() {
            return positionMatch;
        }

        public String getStatus() {
            return status;
        }

        public String getPositionRegular() {
            return positionRegular;
        }

        public String getNumber() {
            return number;
        }

        public String getFormationPosition() {
            return formationPosition;
        }

        public String getName() {
            return name;
        }

        public PlayerStats getStats() {
            return stats;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(lastname);
            dest.writeString(firstname);
            dest.writeString(nickname);
            dest.writeString(positionMatch);
            dest.writeString(status);
            dest.writeString(positionRegular);
            dest.writeString(number);
            dest.writeString(formationPosition);
            dest.writeString(name);
            dest.writeString(new Gson().toJson(stats));
        }
    }

    /**
     * Holds every per-player figure as a double, counts such as goals and passes included. The
     * fields are public and also exposed by getters, and any JSON key that is missing leaves its
     * field at 0.0.
     */
    public static class PlayerStats {
        @SerializedName("accurate_passes_in_percentage")
        public double accurate_passes_in_percentage;
        @SerializedName("assists_for_goals")
        public double assists_for_goals;
        @SerializedName("assists_for_shots_on_goal")
        public double assists_for_shots_on_goal;
        @SerializedName("duels")
        public double duels;
        @SerializedName("duels_won")
        public double duels_won;
        @SerializedName("duels_won_in_percentage")
        public double duels_won_in_percentage;
        @SerializedName("goals")
        public double goals;
        @SerializedName("offsides")
        public double offsides;
        @SerializedName("passes")
        public double passes;
        @SerializedName("shots")
        public double shots;
        @SerializedName("touches")
        public double touches;
        @SerializedName("fouls")
        public double fouls;

        public double getFouls() {
            return fouls;
        }

        public double getTouches() {
            return touches;
        }

        public double getShots() {
            return shots;
        }

        public double getDuels() {
            return duels;
        }

        public double getDuels_won() {
            return duels_won;
        }

        public double getDuels_won_in_percentage() {
            return duels_won_in_percentage;
        }

        public double getAccurate_passes_in_percentage() {
            return accurate_passes_in_percentage;
        }

        public double getGoals() {
            return goals;
        }

        public double getAssists_for_shots_on_goal() {
            return assists_for_shots_on_goal;
        }

        public double getAssists_for_goals() {
            return assists_for_goals;
        }

        public double getOffsides() {
            return offsides;
        }

        public double getPasses() {
            return passes;
        }
    }
}
