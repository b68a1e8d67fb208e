/*
 * Gson target for a response whose "data" key holds a single JourneyModel.
 */
package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;

public class JourneyMatchesContainer {
    @SerializedName("data")
    private JourneyModel data;

    public JourneyModel getData() {
        return data;
    }
}
