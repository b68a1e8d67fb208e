/*
 * Unwraps a two-level JSON shape, data then teams, into a list of fair-play rows; each level
 * yields an empty list rather than null when missing.
 */
package com.galvimex.sportfive.model.fairplay;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class FairplayContainer {
    @SerializedName("data")
    private RankingData rankingData;

    public List<FairplayModel> getRankingModelList() {
        return rankingData != null ? rankingData.getRankingModelList() : Collections.EMPTY_LIST;
    }

    /**
     * Maps the object under "data"; only its "teams" array is read.
     */
    private class RankingData {
        @SerializedName("teams")
        private List<FairplayModel> rankingModelList;

        public List<FairplayModel> getRankingModelList() {
            return rankingModelList != null ? rankingModelList : Collections.EMPTY_LIST;
        }
    }
}
