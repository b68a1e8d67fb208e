/*
 * Unwraps a Gson-parsed response whose "data" object holds a "teams" array into a list of per-team
 * match statistics, giving back an empty list when either level is absent so callers never receive
 * null.
 */
package com.galvimex.sportfive.model.matchstatistics;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class MatchStatisticsContainer {
    @SerializedName("data")
    private StatsData statsData;

    public List<MatchStatisticsModel> getRankingModelList() {
        if (statsData != null) {
            return statsData.getModelList();
        }
        return Collections.emptyList();
    }

    private class StatsData {
        @SerializedName("teams")
        private List<MatchStatisticsModel> modelList;

        public List<MatchStatisticsModel> getModelList() {
            return modelList != null ? modelList : Collections.<MatchStatisticsModel>emptyList();
        }
    }
}
