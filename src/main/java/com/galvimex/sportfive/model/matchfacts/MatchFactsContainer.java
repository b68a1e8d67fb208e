/*
 * Wraps a JSON response whose "data" object Gson maps to a MatchFactsModel. The getter returns
 * that model, or null when nothing was set.
 */
package com.galvimex.sportfive.model.matchfacts;

import com.google.gson.annotations.SerializedName;

public class MatchFactsContainer {

    @SerializedName("data")
    private MatchFactsModel mMatchFactsModel;


    public MatchFactsModel getMatchFactsModel() {
        if (mMatchFactsModel != null) {
            return mMatchFactsModel;
        } else {
            return null;
        }
    }
}
