/*
 * Holds the home and away squad lists together so both travel as one value; the lists are stored
 * and returned as given, without copying.
 */
package com.galvimex.andfck.util;

import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.List;

public class MatchEventsTeams {

    private List<SquadModel> homeTeam;
    private List<SquadModel> awayTeam;

    public MatchEventsTeams(List<SquadModel> homeTeam, List<SquadModel> awayTeam) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }

    public List<SquadModel> getHomeTeam() {
        return homeTeam;
    }

    public List<SquadModel> getAwayTeam() {
        return awayTeam;
    }
}
