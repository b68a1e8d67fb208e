/*
 * Gson wrapper exposing the MatchDayInfo found under the JSON "data" key.
 */
package com.galvimex.andsportfive.bo.match;

import com.google.gson.annotations.SerializedName;

public class MatchDayInfoContainer {
    @SerializedName("data")
    public MatchDayInfo data;
}
