/*
 * Holds the facts of a single match, as mapped by Gson, and lets it cross component boundaries as
 * a Parcelable. The facts are the tournament, season and round ids and names, the two teams, the
 * start time, and lists of card, substitution, goal and timetable events. Scalar fields go into
 * the Parcel directly and the start time goes in as epoch milliseconds. The team and event lists
 * are turned into JSON strings with Gson and parsed back on read. The team accessors treat the
 * first teams entry as home and the second as away.
 */
package com.galvimex.sportfive.model.matchfacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class MatchFactsModel implements Parcelable {
    @SerializedName("tournament_id")
    private int tournamentId;
    @SerializedName("season_id")
    private int seasonId;
    @SerializedName("round_id")
    private int roundId;
    @SerializedName("tournament_name")
    private String tournamentName;
    @SerializedName("tournament_handle")
    private String tournamentHandle;
    @SerializedName("round_name")
    private String roundName;
    @SerializedName("match_id")
    private long matchId;
    @SerializedName("teams")
    private List<Teams> teams;
    @SerializedName("start_date_time")
    private Date date;
    @SerializedName("cards")
    private List<MatchEvent> cards;
    @SerializedName("substitutions")
    private List<MatchEvent> substitutions;
    @SerializedName("goals")
    private List<MatchEvent> goals;
    @SerializedName("timetable_actions")
    private List<MatchEvent> timeTableActions;

    protected MatchFactsModel(Parcel in) {
        tournamentId = in.readInt();
        seasonId = in.readInt();
        roundId = in.readInt();
        tournamentName = in.readString();
        tournamentHandle = in.readString();
        roundName = in.readString();
        matchId = in.readLong();
        // The date was written as Date.getTime(), so this restores the same instant in
        // milliseconds since the epoch.
        date = new Date(in.readLong());
        Gson gson = new Gson();
        // A TypeToken keeps the generic element type, which a plain List.class would lose, so Gson
        // builds MatchEvent objects instead of generic maps.
        Type eventListType = new TypeToken<List<MatchEvent>>() {}.getType();
        // The five JSON strings are read in the order writeToParcel wrote them: teams, cards,
        // substitutions, goals, timetable actions.
        teams = gson.fromJson(in.readString(), new TypeToken<List<Teams>>() {}.getType());
        cards = gson.fromJson(in.readString(), eventListType);
        substitutions = gson.fromJson(in.readString(), eventListType);
        goals = gson.fromJson(in.readString(), eventListType);
        timeTableActions = gson.fromJson(in.readString(), eventListType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tournamentId);
        dest.writeInt(seasonId);
        dest.writeInt(roundId);
        dest.writeString(tournamentName);
        dest.writeString(tournamentHandle);
        dest.writeString(roundName);
        dest.writeLong(matchId);
        dest.writeLong(date.getTime());
        // Each list is stored as one JSON string. Gson writes a null list as the text null, which
        // fromJson turns back into null.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(teams));
        dest.writeString(gson.toJson(cards));
        dest.writeString(gson.toJson(substitutions));
        dest.writeString(gson.toJson(goals));
        dest.writeString(gson.toJson(timeTableActions));
    }

    public static final Creator<MatchFactsModel> CREATOR = new Creator<MatchFactsModel>() {
        @Override
        public MatchFactsModel createFromParcel(Parcel in) {
            return new MatchFactsModel(in);
        }

        @Override
        public MatchFactsModel[] newArray(int size) {
            return new MatchFactsModel[size];
        }
    };

    public int getTournamentId() {
        return tournamentId;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public int getRoundId() {
        return roundId;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public String getTournamentHandle() {
        return tournamentHandle;
    }

    public String getRoundName() {
        return roundName;
    }

    public long getMatchId() {
        return matchId;
    }

    /**
     * Index 0 of teams is taken as the home side in this and the other home getters.
     */
    public String getHomeTeamLogo() {
        return teams.get(0).getTeamLogo();
    }

    public String getHomeTeamName() {
        return teams.get(0).getTeamName();
    }

    public int getHomeTeamId() {
        return teams.get(0).getTeamId();
    }

    /**
     * Index 1 of teams is taken as the away side.
     */
    public String getAwayTeamLogo() {
        return teams.get(1).getTeamLogo();
    }

    public String getAwayTeamName() {
        return teams.get(1).getTeamName();
    }

    public int getAwayTeamId() {
        return teams.get(1).getTeamId();
    }

    public Date getDate() {
        return date;
    }

    public int getHomeScore() {
        return teams.get(0).getScore();
    }

    public int getAwayScore() {
        return teams.get(1).getScore();
    }

    /**
     * True only when both team entries are non-null and both final scores are at least zero. For
     * example, finals of 2 and 1 give true, while a negative score on either side gives false.
     */
    public boolean hasScore() {
        return teams.get(0) != null && teams.get(1) != null && getHomeScore() >= 0 && getAwayScore() >= 0;
    }

    public List<MatchEvent> getCards() {
        return cards;
    }

    public List<MatchEvent> getSubstitutions() {
        return substitutions;
    }

    public List<MatchEvent> getGoals() {
        return goals;
    }

    public List<MatchEvent> getTimeTableActions() {
        return timeTableActions;
    }

    public Teams getHomeTeam() {
        return teams.get(0);
    }

    public Teams getAwayTeam() {
        return teams.get(1);
    }
}
