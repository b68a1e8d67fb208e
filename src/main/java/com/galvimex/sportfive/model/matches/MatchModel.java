/*
 * Models one match as Gson reads it: status strings, start time, flags for live play, breaks,
 * overtime and penalties, links, and nested division, round, group, site, tournament, season and
 * team objects. Status checks compare strings with fixed constants. Competition checks compare the
 * tournament id with numeric ids kept in string resources. Lineup and comment checks first find
 * the team whose club id equals AppHelper's current club. Most of these derived methods assume
 * teams holds the home team at index 0 and the away team at index 1.
 */
package com.galvimex.sportfive.model.matches;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.AppHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MatchModel implements Parcelable {
    /**
     * Fixed strings compared with startDateTimeQuality and eventStatus by isTimeDefinite,
     * isNotStarted and isFinished.
     */
    private static final String START_TIME_DEFINITE = "definite";
    private static final String STATUS_PRE_MATCH = "pre-event";
    private static final String STATUS_LIVE_MATCH = "mid-event";
    private static final String STATUS_FINISHED_MATCH = "post-event";

    @SerializedName("live")
    private boolean live;

    @SerializedName("has_overtime")
    private boolean hasOvertime;

    @SerializedName("has_overtime_2")
    private boolean hasOvertime2;

    @SerializedName("has_penalty_shootout")
    private boolean hasPenaltyShootout;

    @SerializedName("id")
    private int id;

    @SerializedName("start_weekday")
    private String startWeekday;

    @SerializedName("start_date_time_quality")
    private String startDateTimeQuality;

    @SerializedName("event_status")
    private String eventStatus;

    @SerializedName("match_facts_link")
    private String matchFactsLink;

    @SerializedName("team_stats_link")
    private String teamStatsLink;

    @SerializedName("match_events_link")
    private String matchEventsLink;

    @SerializedName("in_break")
    private boolean inBreak;

    @SerializedName("start_date_time")
    private String startDateTime;

    @SerializedName("division")
    private DivisionModel division;

    @SerializedName("round")
    private DivisionModel round;

    @SerializedName("site")
    private SiteModel site;

    @SerializedName("group")
    private DivisionModel group;

    /**
     * Position carries meaning: getHomeTeam reads index 0 and getAwayTaem reads index 1.
     */
    @SerializedName("teams")
    private ArrayList<TeamModel> teams;

    @SerializedName("tournament")
    private TournamentModel tournament;

    @SerializedName("season")
    private SeasonModel season;

    /**
     * Reads fields in exactly the order writeToParcel writes them: four flag bytes, id, six
     * strings, the inBreak byte, startDateTime, four nested Parcelables, the team list, then
     * tournament and season.
     */
    protected MatchModel(Parcel in) {
        live = in.readByte() != 0;
        hasOvertime = in.readByte() != 0;
        hasOvertime2 = in.readByte() != 0;
        hasPenaltyShootout = in.readByte() != 0;
        id = in.readInt();
        startWeekday = in.readString();
        startDateTimeQuality = in.readString();
        eventStatus = in.readString();
        matchFactsLink = in.readString();
        teamStatsLink = in.readString();
        matchEventsLink = in.readString();
        // inBreak sits between the link strings and startDateTime rather than with the other
        // flags. Moving it on one side only would misread every later value.
        inBreak = in.readByte() != 0;
        startDateTime = in.readString();
        division = in.readParcelable(DivisionModel.class.getClassLoader());
        round = in.readParcelable(DivisionModel.class.getClassLoader());
        site = in.readParcelable(SiteModel.class.getClassLoader());
        group = in.readParcelable(DivisionModel.class.getClassLoader());
        // Teams are rebuilt with TeamModel.CREATOR and keep the home and away order in which they
        // were written.
        teams = in.createTypedArrayList(TeamModel.CREATOR);
        tournament = in.readParcelable(TournamentModel.class.getClassLoader());
        season = in.readParcelable(SeasonModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (hasOvertime ? 1 : 0));
        dest.writeByte((byte) (hasOvertime2 ? 1 : 0));
        dest.writeByte((byte) (hasPenaltyShootout ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(startWeekday);
        dest.writeString(startDateTimeQuality);
        dest.writeString(eventStatus);
        dest.writeString(matchFactsLink);
        dest.writeString(teamStatsLink);
        dest.writeString(matchEventsLink);
        dest.writeByte((byte) (inBreak ? 1 : 0));
        dest.writeString(startDateTime);
        dest.writeParcelable(division, flags);
        dest.writeParcelable(round, flags);
        dest.writeParcelable(site, flags);
        dest.writeParcelable(group, flags);
        dest.writeTypedList(teams);
        dest.writeParcelable(tournament, flags);
        dest.writeParcelable(season, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchModel> CREATOR = new Creator<MatchModel>() {
        @Override
        public MatchModel createFromParcel(Parcel in) {
            return new MatchModel(in);
        }

        @Override
        public MatchModel[] newArray(int size) {
            return new MatchModel[size];
        }
    };

    public boolean isLive() {
        return live;
    }

    public boolean isHasOvertime() {
        return hasOvertime;
    }

    public boolean isHasOvertime2() {
        return hasOvertime2;
    }

    public boolean isHasPenaltyShootout() {
        return hasPenaltyShootout;
    }

    public int getId() {
        return id;
    }

    public String getStartWeekday() {
        return startWeekday;
    }

    public String getStartDateTimeQuality() {
        return startDateTimeQuality;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getMatchFactsLink() {
        return matchFactsLink;
    }

    public String getTeamStatsLink() {
        return teamStatsLink;
    }

    public String getMatchEventsLink() {
        return matchEventsLink;
    }

    public boolean isInBreak() {
        return inBreak;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public DivisionModel getDivision() {
        return division;
    }

    public DivisionModel getRound() {
        return round;
    }

    public SiteModel getSite() {
        return site;
    }

    public DivisionModel getGroup() {
        return group;
    }

    public ArrayList<TeamModel> getTeams() {
        return teams;
    }

    public TournamentModel getTournament() {
        return tournament;
    }

    public SeasonModel getSeason() {
        return season;
    }

    /**
     * TextUtils.equals accepts null, so a missing eventStatus gives false here rather than an
     * exception.
     */
    public boolean isFinished() {
        return TextUtils.equals(eventStatus, STATUS_FINISHED_MATCH);
    }

    public boolean isTimeDefinite() {
        return TextUtils.equals(START_TIME_DEFINITE, startDateTimeQuality);
    }

    /**
     * True only when both teams exist, each has a score object, and each final score is zero or
     * more. For example, home 2 and away -1 gives false, while home 0 and away 0 gives true.
     */
    public boolean hasScore() {
        return getHomeTeam() != null && getHomeTeam().getScore() != null && getHomeTeam().getScore().getFinalScore() >= 0
                && getAwayTaem() != null && getAwayTaem().getScore() != null && getAwayTaem().getScore().getFinalScore() >= 0
                && getHomeTeam().getScore().getFinalScore() >= 0 && getAwayTaem().getScore().getFinalScore() >= 0;
    }

    /**
     * Requires teams to be non-null with at least one entry, otherwise the list access throws. The
     * entry itself may be null, which hasScore and hasLineup check.
     */
    public TeamModel getHomeTeam() {
        return teams.get(0);
    }

    /**
     * Same rule at index 1, so a list with only one team makes this throw instead of returning
     * null.
     */
    public TeamModel getAwayTaem() {
        return teams.get(1);
    }

    /**
     * Requires tournament to be set, and passes its id to the static overload.
     */
    public boolean isBundesLiga(Context context) {
        return MatchModel.isBundesLiga(context, tournament.getId());
    }

    /**
     * Parses six competition ids from string resources on every call and returns true if
     * competitionId equals any of them. For example, an id equal to the comp_id_liga_3 value
     * returns true. A resource that is not a number makes parseInt throw NumberFormatException.
     */
    public static boolean isBundesLiga(Context context, long competitionId) {
        final int bundesLigaId = Integer.parseInt(context.getString(R.string.comp_id_bundesliga));
        final int bundesLiga2Id = Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2));
        final int liga3Id = Integer.parseInt(context.getString(R.string.comp_id_liga_3));
        final int liga4Id = Integer.parseInt(context.getString(R.string.comp_id_liga_4));
        final int regionalLigaId = Integer.parseInt(context.getString(R.string.comp_id_liga_regional));
        final int regionalWestId = Integer.parseInt(context.getString(R.string.comp_id_regional_west));
        return (competitionId == bundesLigaId ||
                competitionId == bundesLiga2Id ||
                competitionId == liga3Id ||
                competitionId == liga4Id ||
                competitionId == regionalLigaId ||
                competitionId == regionalWestId);
    }

    /**
     * Short-circuits, so hasComments runs only when hasLineup is false.
     */
    public boolean hasLineupOrComments() {
        return hasLineup() || hasComments();
    }

    /**
     * Picks the current club's team, checking home before away, so if both teams carry the club id
     * the home team is used. Returns false when neither team matches or when the matching team's
     * lineup is not complete.
     */
    public boolean hasLineup() {
        // The current club id arrives as a string and must parse as an int, or this throws
        // NumberFormatException.
        final int currentClubId = Integer.parseInt(AppHelper.getCurrentClubId());
        final TeamModel clubTeam;
        // Each team that is checked must have a non-null club, since its id is read directly.
        if (getHomeTeam() != null && getHomeTeam().getClub().getId() == currentClubId) {
            clubTeam = getHomeTeam();
        } else if (getAwayTaem() != null && getAwayTaem().getClub().getId() == currentClubId) {
            clubTeam = getAwayTaem();
        } else {
            clubTeam = null;
        }
        return clubTeam != null && clubTeam.isLineupComplete();
    }

    /**
     * Uses the same home-first team selection as hasLineup. The result comes from that team's
     * liveticker, which must be non-null when a team matches.
     */
    public boolean hasComments() {
        final int currentClubId = Integer.parseInt(AppHelper.getCurrentClubId());
        final TeamModel clubTeam;
        if (getHomeTeam() != null && getHomeTeam().getClub().getId() == currentClubId) {
            clubTeam = getHomeTeam();
        } else if (getAwayTaem() != null && getAwayTaem().getClub().getId() == currentClubId) {
            clubTeam = getAwayTaem();
        } else {
            clubTeam = null;
        }
        return clubTeam != null && clubTeam.getLiveticker().isCommentsAvailable();
    }

    public boolean isPokal(Context context) {
        return MatchModel.isPokal(context, tournament.getId());
    }

    /**
     * Compares against a single id from the comp_id_pokal resource, with the same number-parsing
     * rule as isBundesLiga.
     */
    public static boolean isPokal(Context context, long competitionId) {
        final int pokaldId = Integer.parseInt(context.getString(R.string.comp_id_pokal));
        return competitionId == pokaldId;
    }

    /**
     * Returns null when startDateTime is null. Otherwise it parses the string as date, a literal
     * T, time and a zone.
     */
    public Date getDate() {
        if (startDateTime != null) {
            try {
                // A new formatter on each call means no formatter state is shared between callers.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                return dateFormat.parse(startDateTime);
            } catch (Exception e) {
                Log.d("zzz", "error for " + startDateTime, e);
                return new Date();
            }
        } else {
            return null;
        }
    }

    public boolean isNotStarted() {
        return TextUtils.equals(eventStatus, STATUS_PRE_MATCH);
    }

    /**
     * Requires tournament to be set. Returns true if its id matches either of two resource ids,
     * both parsed on each call.
     */
    public boolean isEuropaLeague(Context context) {
        return tournament.getId() == Integer.parseInt(context.getString(R.string.comp_id_league_europe)) ||
                tournament.getId() == Integer.parseInt(context.getString(R.string.comp_id_league_europe_qualifying));
    }

}
