/*
 * Holds the list of Match objects that Gson reads from the "data" key, and returns an empty list
 * when that key was absent.
 */
package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.Collections;
import java.util.List;

public class AllTeamMatchesContainer {

    @SerializedName("data")
    private List<Match> matchModelList;

    public List<Match> getMatchModelList() {
        return matchModelList != null ? matchModelList : Collections.<Match>emptyList();
    }
}
