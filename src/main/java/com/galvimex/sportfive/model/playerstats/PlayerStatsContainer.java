/*
 * Maps the top level of a player statistics JSON response with Gson, where a "data" object wraps a
 * "players" array.
 */
package com.galvimex.sportfive.model.playerstats;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PlayerStatsContainer {

    /**
     * Unwraps both levels; a missing "data" or "players" yields an empty list, never null.
     */
    public List<PlayerStatsModel> getSquadList() {
        if (squadData != null) {
            return squadData.getSquadList();
        }
        return Collections.EMPTY_LIST;
    }

    @SerializedName("data")
    private SquadData squadData;


    private class SquadData {

        public List<PlayerStatsModel> getSquadList() {
            if (squadList != null) {
                return squadList;
            } else {
                return Collections.EMPTY_LIST;
            }
        }

        @SerializedName("players")
        private List<PlayerStatsModel> squadList;
    }
}
