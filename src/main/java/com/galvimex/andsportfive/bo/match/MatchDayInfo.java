/*
 * Gson model carrying the upcoming match id from "upcoming_match_id".
 */
package com.galvimex.andsportfive.bo.match;

import com.google.gson.annotations.SerializedName;

public class MatchDayInfo {
    @SerializedName("upcoming_match_id")
    public int upcomingMatchId;
}
