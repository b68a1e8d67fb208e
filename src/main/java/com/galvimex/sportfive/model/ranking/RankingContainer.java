/*
 * Maps the top level of a ranking JSON response with Gson, where a "data" object wraps a "teams"
 * array of standings rows.
 */
package com.galvimex.sportfive.model.ranking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RankingContainer {

    /**
     * Unwraps both levels and returns an empty list instead of null when "data" or "teams" is
     * missing.
     */
    public List<RankingModel> getRankingModelList() {
        if (rankingData != null) {
            return rankingData.getRankingModelList();
        }
        return Collections.EMPTY_LIST;
    }

    @SerializedName("data")
    private RankingData rankingData;

    private class RankingData {

        public List<RankingModel> getRankingModelList() {
            if (rankingModelList != null) {
                return rankingModelList;
            }
            return Collections.EMPTY_LIST;
        }

        @SerializedName("teams")
        private List<RankingModel> rankingModelList;

    }
}
