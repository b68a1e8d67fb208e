/*
 * Maps one team entry of the match-facts JSON. It reads the team's name, final score, club id and
 * medium emblem through private nested classes that Gson fills.
 */
package com.galvimex.sportfive.model.matchfacts;

import com.google.gson.annotations.SerializedName;

public class Teams {

    @SerializedName("club")
    private Club club;
    @SerializedName("score")
    private Score score;
    @SerializedName("name")
    private String name;

    /**
     * Returns null instead of failing when the club or its emblem is missing from the JSON.
     */
    public String getTeamLogo() {
        if (club != null && club.emblem != null) {
            return club.emblem.logoMedium;
        } else {
            return null;
        }
    }

    public int getTeamId() {
        return club.clubId;
    }

    public String getTeamName() {
        return name;
    }

    public int getScore() {
        return score.finalScore;
    }

    private class Score {
        @SerializedName("final")
        private int finalScore;
    }

    private class Club {
        @SerializedName("id")
        private int clubId;
        @SerializedName("emblem")
        private Emblem emblem;
    }

    private class Emblem {
        @SerializedName("medium")
        private String logoMedium;
    }
}
