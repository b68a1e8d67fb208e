/*
 * Bundles three lists, matches, squad players and calendar events, so they travel as one value.
 * The constructor keeps the given list references, and the getters return those same lists, so
 * later changes by the caller show through; null lists are stored as they are.
 */
package com.galvimex.andsportfive.util;

import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.List;

public class CalendarData {

    private List<Match> matchList;

    private List<SquadModel> playerList;

    private List<CalendarEvent> calendarEventsList;

    public CalendarData(List<Match> matchList, List<SquadModel> playerList, List<CalendarEvent> calendarEventsList) {
        this.matchList = matchList;
        this.playerList = playerList;
        this.calendarEventsList = calendarEventsList;
    }

    public List<Match> getMatchList() {
        return matchList;
    }

    public List<SquadModel> getPlayerList() {
        return playerList;
    }

    public List<CalendarEvent> getCalendarEventsList() {
        return calendarEventsList;
    }

}
