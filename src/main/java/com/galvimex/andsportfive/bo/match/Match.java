/*
 * Models one fixture. Two constructors parse the server's JSON event object: one reads it
 * standalone, and one reads it nested under a match-day object that supplies round and division. A
 * third constructor rebuilds the match from a Parcel that writeToParcel wrote in the same field
 * order. Status, start-time quality and team data feed boolean queries such as isLive,
 * isNotStarted and hasLineup. Several of these also read the current club id from AppHelper or
 * stored match-day data from PreferenceUtils. Competition checks compare fk_tournament_id with
 * integer ids kept as string resources, so they need a Context, and equality depends solely on
 * match_id.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.DateInterface;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.MatchDayData;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match implements Parcelable, DateInterface

{
    /**
     * Values of the JSON "event_status" field that the status queries compare match_status
     * against; isNotStarted counts postponed as not started.
     */
    private static final String STATUS_LIVE_MATCH = "mid-event";
    private static final String STATUS_FINISHED_MATCH = "post-event";
    private static final String STATUS_PRE_MATCH = "pre-event";
    private static final String STATUS_POSTPONED = "postponed";

    /**
     * Values of "start_date_time_quality"; isTimeDefinite also accepts the string "1" as definite.
     */
    private static final String START_TIME_ASSUMED = "assumed";
    private static final String START_TIME_DEFINITE = "definite";

    public final long match_id;
    public final Date match_date;
    public final String match_weekday;
    /**
     * Raw quality string, read only through isTimeDefinite and isTimeAssumed.
     */
    private final String match_date_quality;

    /**
     * Fixed when the object is built and carried through the parcel; isToday instead recomputes
     * against the current clock on each call.
     */
    @Deprecated
    public final boolean is_today;

    public final String match_status;
    public final int match_round_id;
    public final String roundName;

    public final String season_name;
    public final int seasonId;

    public final String tournament_name;
    public final String tournament_handle;
    public final String tournament_img_mini;
    public final String tournament_img_small;
    /**
     * Not final: the first constructor sets it only when a tournament object is present, leaving 0
     * otherwise, and the second constructor may assign it twice.
     */
    public int fk_tournament_id;

    /**
     * Server-side live flag; isLive treats it as live on its own, regardless of match_status.
     */
    private final boolean live;

    public static final String LIVE_TICKER = "liveticker";
    public static final String COMMENTS_AVAILABLE = "comments_available";
    public static final String LINEUP_COMPLETE = "lineup_complete";

    public final Division division;
    public final Group group;
    public final Stadium stadium;

    public final TeamMatch homeTeam;
    public final TeamMatch awayTeam;

    /**
     * Instance field initialised before either JSON constructor body runs; the pattern expects a
     * date, a literal T, the time and a zone offset.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    /**
     * Builds a match from a standalone event object. Missing nested objects leave these defaults:
     * round id 0 and null name, season id -1, null tournament strings, and empty TeamMatch
     * instances.
     */
    public Match(JSONObject jObj) {
        match_id = DataUtil.manageLong(jObj, "id");

        final String date = DataUtil.manageString(jObj, "start_date_time");
        Date tmpDate;
        // Any parse failure, including a missing date string, falls back to the epoch, so
        // match_date is never null.
        try {
             tmpDate = mDateFormat.parse(date);
         } catch (Throwable e) {
             tmpDate = new Date(0);
         }
        match_date = tmpDate;
        match_date_quality = DataUtil.manageString(jObj, "start_date_time_quality");
        match_weekday = DataUtil.manageString(jObj, "start_weekday");
        match_status = DataUtil.manageString(jObj, "event_status");
        live = DataUtil.manageBoolean(jObj, "live", false);
        final Calendar cal_now = Calendar.getInstance();
        cal_now.setTimeInMillis(System.currentTimeMillis());
        final Calendar cal_date = Calendar.getInstance();
        cal_date.setTime(match_date);
        // Compares only the day-of-year fields of the two calendars.
        is_today = cal_now.get(Calendar.DAY_OF_YEAR) == cal_date.get(Calendar.DAY_OF_YEAR);

        // Stadium is built only when a "site" object exists and is null otherwise, so callers must
        // check it.
        stadium = jObj.optJSONObject("site") != null ? new Stadium(jObj.optJSONObject("site")) : null;
        JSONObject json_round = jObj.optJSONObject("round");
        if(json_round != null) {
            match_round_id = DataUtil.manageInt(json_round, "id");
            roundName = DataUtil.manageString(json_round, "name");
        } else {
            match_round_id = 0;
            roundName = null;
        }
        // Division and Group receive the optional object as is, possibly null.
        division = new Division(jObj.optJSONObject("division"));
        group = new Group(jObj.optJSONObject("group"));

        TeamMatch tmpHomeTeam = new TeamMatch();
        TeamMatch tmpAwayTeam = new TeamMatch();
        JSONArray arrayTeams = jObj.optJSONArray("teams");
        // Index 0 is home and index 1 is away; a missing entry keeps the empty TeamMatch, so
        // homeTeam and awayTeam are never null in this constructor.
        if(arrayTeams != null) {
            final JSONObject home = arrayTeams.optJSONObject(0);
            if (home != null)
                tmpHomeTeam = new TeamMatch(home);

            final JSONObject away = arrayTeams.optJSONObject(1);
            if (away != null)
                tmpAwayTeam = new TeamMatch(away);
        }
        homeTeam = tmpHomeTeam;
        awayTeam = tmpAwayTeam;

        JSONObject jsonSeason = jObj.optJSONObject("season");
        String tmpSeason_name = null;
        int season_id = -1;
        if(jsonSeason != null) {
            tmpSeason_name = DataUtil.manageString(jsonSeason, "name");
            // -1 marks an absent season id, and it also stays -1 when there is no season object.
            season_id = DataUtil.manageInt(jsonSeason, "id", -1);
        }
        season_name = tmpSeason_name;
        seasonId = season_id;

        String tournamentName = null;
        String tournamentIdHandle = null;
        String tournamentImgMini = null;
        String tournamentImgSmall = null;
        final JSONObject tournament = jObj.optJSONObject("tournament");
        if(tournament != null) {
            tournamentName = DataUtil.manageString(tournament, "name");
            tournamentIdHandle = DataUtil.manageString(tournament, "handle");
            fk_tournament_id = DataUtil.manageInt(tournament, "id");
            JSONObject logo = tournament.optJSONObject("logo");
            if(logo != null) {
                tournamentImgMini = DataUtil.manageString(logo, "mini");
                // The small image comes from the "icon_mini" key.
                tournamentImgSmall = DataUtil.manageString(logo, "icon_mini");
            }
        }

        tournament_name = tournamentName;
        tournament_handle = tournamentIdHandle;
        tournament_img_mini = tournamentImgMini;
        tournament_img_small = tournamentImgSmall;
    }

    /**
     * Builds a match nested in a match-day object, taking round id, round name and the Division
     * from matchDayObj. getInt and getString throw JSONException when "id" or "name" is missing
     * there. The tournament id and name parameters are fallbacks, used only when the event has no
     * "tournament" object.
     */
    public Match(JSONObject jObj, JSONObject matchDayObj, int seasonId, int fk_tournament_id, String tournament_name) throws JSONException {
        this.seasonId = seasonId;
        match_id = DataUtil.manageLong(jObj, "id");

        final String date = DataUtil.manageString(jObj, "start_date_time");
        Date tmpDate;
        try {
            tmpDate = mDateFormat.parse(date);
        } catch (Throwable e) {
            tmpDate = new Date(0);
        }
        match_date = tmpDate;
        match_date_quality = DataUtil.manageString(jObj, "start_date_time_quality");
        match_weekday = DataUtil.manageString(jObj, "start_weekday");
        match_status = DataUtil.manageString(jObj, "event_status");
        final Calendar cal_now = Calendar.getInstance();
        cal_now.setTimeInMillis(System.currentTimeMillis());
        final Calendar cal_date = Calendar.getInstance();
        cal_date.setTime(match_date);
        is_today = cal_now.get(Calendar.DAY_OF_YEAR) == cal_date.get(Calendar.DAY_OF_YEAR);

        stadium = jObj.optJSONObject("site") != null ? new Stadium(jObj.optJSONObject("site")) : null;
        match_round_id = matchDayObj.getInt("id");
        roundName = matchDayObj.getString("name");
        // Division is built from the match-day object itself rather than from a "division" key.
        division = new Division(matchDayObj);
        group = new Group(jObj.optJSONObject("group"));
        // Parameter value, replaced in the tournament block below when the event carries its own
        // tournament.
        this.fk_tournament_id = fk_tournament_id;

        live = DataUtil.manageBoolean(jObj, "live", false);

        TeamMatch tmpHomeTeam = new TeamMatch();
        TeamMatch tmpAwayTeam = new TeamMatch();
        JSONArray arrayTeams = jObj.optJSONArray("teams");
        // Teams are read only when both entries exist; with fewer than two, both sides stay empty
        // TeamMatch objects.
        if(arrayTeams != null && arrayTeams.length() > 1) {
              tmpHomeTeam = new TeamMatch(arrayTeams.optJSONObject(0));
              tmpAwayTeam = new TeamMatch(arrayTeams.optJSONObject(1));
        }
        homeTeam = tmpHomeTeam;
        awayTeam = tmpAwayTeam;

        JSONObject jsonSeason = jObj.optJSONObject("season");
        String tmpSeason_name = null;
        if(jsonSeason != null)
            tmpSeason_name = DataUtil.manageString(jsonSeason, "name");
        season_name = tmpSeason_name;

        String tmpTournament_name = null;
        String tmpTournament_handle = null;
        String tmpTournament_img_mini = null;
        String tmpTournament_img_small = null;

        final JSONObject tournament = jObj.optJSONObject("tournament");
        if(tournament != null) {
            tmpTournament_name = DataUtil.manageString(tournament, "name");
            tmpTournament_handle = DataUtil.manageString(tournament, "handle");
            this.fk_tournament_id = DataUtil.manageInt(tournament, "id");
            JSONObject logo = tournament.optJSONObject("logo");
            if(logo != null) {
                tmpTournament_img_mini = DataUtil.manageString(logo, "mini");
                tmpTournament_img_small = DataUtil.manageString(logo, "icon_mini");
            }
        } else
            tmpTournament_name = tournament_name;
        this.tournament_name = tmpTournament_name;
        tournament_handle = tmpTournament_handle;
        tournament_img_mini = tmpTournament_img_mini;
        tournament_img_small = tmpTournament_img_small;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both methods at the same position; otherwise every later value comes from the wrong
     * slot.
     */
    public Match(Parcel in) {
        match_date = new Date(in.readLong());
        match_date_quality = in.readString();
        match_weekday = in.readString();
        match_round_id = in.readInt();
        roundName = in.readString();
        match_id = in.readLong();
        tournament_name = in.readString();
        tournament_img_small = in.readString();
        tournament_img_mini = in.readString();
        match_status = in.readString();
        is_today = in.readInt() == 1;
        season_name = in.readString();
        fk_tournament_id = in.readInt();
        stadium = in.readParcelable(Stadium.class.getClassLoader());
        // Written as 1 or 0, so any positive value means live.
        live = in.readInt() > 0;
        seasonId = in.readInt();
        tournament_handle = in.readString();
        homeTeam = in.readParcelable(TeamMatch.class.getClassLoader());
        awayTeam = in.readParcelable(TeamMatch.class.getClassLoader());
        division = in.readParcelable(Division.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The date goes out as epoch milliseconds and booleans as ints 1 or 0; nested objects use
     * their own Parcelable implementations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(match_date.getTime());
        dest.writeString(match_date_quality);
        dest.writeString(match_weekday);
        dest.writeInt(match_round_id);
        dest.writeString(roundName);
        dest.writeLong(match_id);
        dest.writeString(tournament_name);
        dest.writeString(tournament_img_small);
        dest.writeString(tournament_img_mini);
        dest.writeString(match_status);
        dest.writeInt(is_today ? 1 : 0);
        dest.writeString(season_name);
        dest.writeInt(fk_tournament_id);
        dest.writeParcelable(stadium, flags);
        dest.writeInt(live ? 1 : 0);
        dest.writeInt(seasonId);
        dest.writeString(tournament_handle);
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
        dest.writeParcelable(division, flags);
        dest.writeParcelable(group, flags);
    }

    /**
     * Uses the time at the moment of the call, unlike is_today, but likewise compares only
     * day-of-year.
     */
    public boolean isToday() {
        final Calendar cal = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(match_date);
        return cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the id matches the club id of either side.
     */
    public boolean isClubPlay(int clubId) {
        return clubId == homeTeam.clubId
                || clubId == awayTeam.clubId;
    }

    public boolean isNotStarted() {
        return TextUtils.equals(match_status, STATUS_PRE_MATCH)
                || TextUtils.equals(match_status, STATUS_POSTPONED);
    }

    /**
     * Live if the status is "mid-event", if the JSON live flag was set, or if the match-day data
     * stored in preferences names this match and marks it live. The stored matchId is a string, so
     * match_id is converted for comparison; for example, 4711 matches "4711".
     */
    public boolean isLive() {
        MatchDayData data = PreferenceUtils.getMatchDayData();
        return TextUtils.equals(match_status, STATUS_LIVE_MATCH)
                || live
                || (data != null && TextUtils.equals(data.matchId, String.valueOf(match_id)) && data.isLive);
    }

    public boolean isPostponed() {
        return TextUtils.equals(match_status, STATUS_POSTPONED);
    }

    /**
     * Compares the home side with the currently selected club.
     */
    public boolean isHomeMatch() {
        return homeTeam.clubId == AppHelper.getCurrentClubIdInt();
    }

    /**
     * True while live, or before kickoff (postponed included) once the current club's team has a
     * complete lineup or comments.
     */
    public boolean isLiveOrLineup() {
        final boolean lineupBeforeStart = isNotStarted() && hasLineupOrComments();
        return isLive() || lineupBeforeStart;
    }

    public boolean isFinished() {
        return TextUtils.equals(match_status, STATUS_FINISHED_MATCH);
    }

    public boolean isTimeDefinite() {
        return TextUtils.equals(START_TIME_DEFINITE, match_date_quality)
                || TextUtils.equals("1", match_date_quality);
    }

    public boolean isTimeAssumed() {
        return TextUtils.equals(START_TIME_ASSUMED, match_date_quality);
    }

    /**
     * A negative score on either side counts as no score.
     */
    public boolean hasScore() {
        return homeTeam != null
                && awayTeam != null
                && homeTeam.score >= 0
                && awayTeam.score >= 0;
    }

    public boolean hasLineupOrComments() {
        return hasLineup() || hasComments();
    }

    /**
     * Finds the current club among the two teams, checking home first, and returns false if the
     * club plays on neither side. Integer.parseInt throws NumberFormatException when the stored
     * club id is not numeric.
     */
    public boolean hasLineup() {
        final int clubId =  Integer.parseInt(AppHelper.getCurrentClubId());
        final TeamMatch club = homeTeam != null && homeTeam.clubId == clubId
                ? homeTeam
                : awayTeam != null && awayTeam.clubId == clubId
                ? awayTeam
                : null;
        return club != null && club.lineupComplete;
    }

    /**
     * Same club lookup as hasLineup, but reads commentsAvailable instead.
     */
    public boolean hasComments() {
        final int clubId =  Integer.parseInt(AppHelper.getCurrentClubId());
        final TeamMatch club = homeTeam != null && homeTeam.clubId == clubId
                ? homeTeam
                : awayTeam != null && awayTeam.clubId == clubId
                ? awayTeam
                : null;

        return club != null && club.commentsAvailable;
    }

    public boolean isPokal(Context context) {
        return isPokal(context, fk_tournament_id);
    }

    /**
     * Compares against the id in the comp_id_pokal string resource, which must parse as an
     * integer.
     */
    public static boolean isPokal(Context context, int tournamentId) {
        return tournamentId == Integer.parseInt(context.getString(R.string.comp_id_pokal));
    }

    public boolean isBundesLiga(Context context) {
        return isBundesLiga(context, fk_tournament_id);
    }

    /**
     * The main competition and its qualifying round both count.
     */
    public boolean isEuropaLeague(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_league_europe))
                || fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_league_europe_qualifying));
    }

    public boolean isFriendlyLeague(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_friendly));
    }

    public boolean isEredivisie(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_eredivisie));
    }

    public boolean isChamiponsLeague(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_champions_league)) ||
                fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_champions_league_qualifying));
    }

    public boolean isRelegation(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_bundesliga_relegation)) ||
                fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_bundesliga_relegation_2));
    }

    /**
     * Either of the two qualifying competitions counts.
     */
    public boolean isQualyfy(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_ucl_qualifying))
                || fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_league_europe_qualifying));
    }

    /**
     * Takes the goal difference from the home side and negates it when clubId is the away club.
     * Example: home 1, away 3, clubId away gives 1-3 = -2, negated to 2, so not lost. A club on
     * neither side is judged as home, and a draw returns false here and in isTeamWin.
     */
    public boolean isTeamLost(int clubId) {
        int score = homeTeam.score - awayTeam.score;
        if (awayTeam.clubId == clubId) {
            score = score * -1;
        }
        return score < 0;
    }

    /**
     * Mirror of isTeamLost: a positive difference from the club's side is a win.
     */
    public boolean isTeamWin(int clubId) {
        int score = homeTeam.score - awayTeam.score;
        if (awayTeam.clubId == clubId) {
            score = score * -1;
        }
        return score > 0;
    }

    /**
     * Matches any of six league ids read from string resources; the single-league checks below
     * each test one of them.
     */
    public static boolean isBundesLiga(Context context, int tournamentId) {

        final int bun1 = Integer.parseInt(context.getString(R.string.comp_id_bundesliga));
        final int bun2 = Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2));
        final int l3 = Integer.parseInt(context.getString(R.string.comp_id_liga_3));
        final int l4 = Integer.parseInt(context.getString(R.string.comp_id_liga_4));
        final int l5 = Integer.parseInt(context.getString(R.string.comp_id_liga_regional));
        final int l6 = Integer.parseInt(context.getString(R.string.comp_id_regional_west));

        return tournamentId == bun1
                || tournamentId == bun2
                || tournamentId == l3
                || tournamentId == l4
                || tournamentId == l5
                || tournamentId == l6;
    }

    public boolean isKNVBCup(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.competition_knvb_cup));
    }
    public boolean isRegional(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_liga_regional));
    }

    public boolean isReg(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_regional_west));
    }

    public boolean isLiga4(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_liga_4));
    }

    public boolean isLiga3(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_liga_3));
    }

    public boolean isLiga2(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2));
    }

    public boolean isLiga1(Context context) {
        return fk_tournament_id == Integer.parseInt(context.getString(R.string.comp_id_bundesliga));
    }

    /**
     * Two matches are equal whenever their match_id values are equal; no other field is compared.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Match
                && match_id == ((Match) o).match_id;
    }

    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        public Match[] newArray(int size) {
            return new Match[size];
        }

    };


    @Override
    public Date getDate() {
        return match_date;
    }

    /**
     * Returns a drawable id, or -1 when no branch matches. Checks run in order, and only the
     * comp_id_bundesliga id, not every isBundesLiga id, gets the league logo.
     */
    public int getLeagueLogo(Context context) {
        int leagueLogo = -1;
        if (Integer.parseInt(context.getString(R.string.comp_id_bundesliga)) == fk_tournament_id) {
            leagueLogo = R.drawable.ic_tournament_bundesliga;
        } else if (isPokal(context)) {
            leagueLogo = R.drawable.ic_tournament_dfb;
        } else if (isEuropaLeague(context)) {
            leagueLogo = R.drawable.ic_tournament_euro_league;
        } else if (Integer.parseInt(context.getString(R.string.comp_id_ucl)) == fk_tournament_id
                || Integer.parseInt(context.getString(R.string.comp_id_ucl_qualifying)) == fk_tournament_id) {
            leagueLogo = R.drawable.ic_tournament_ucl;
        }
        return leagueLogo;
    }

    /**
     * Looks at the side whose club id matches, home first. Any exception while reading matchDay,
     * such as a NullPointerException from a null matchDay, is swallowed and yields false.
     */
    public boolean hasMatchDay(int clubId) {
        try {
            if (homeTeam.clubId == clubId)
                return homeTeam.matchDay.available;
            if (awayTeam.clubId == clubId)
                return awayTeam.matchDay.available;
        } catch (Exception e) { }
        return false;
    }

    /**
     * Like hasMatchDay, but also requires the match-day live flag.
     */
    public boolean hasLiveMatchDay(int clubId) {
        try {
            if (homeTeam.clubId == clubId)
                return homeTeam.matchDay.available && homeTeam.matchDay.live;
            if (awayTeam.clubId == clubId)
                return awayTeam.matchDay.available && awayTeam.matchDay.live;
        } catch (Exception e) { }
        return false;
    }

    /**
     * True before kickoff with a lineup or comments, while live, or once the status has left
     * pre-event and postponed on the current day, which includes matches finished today.
     */
    public boolean isTimeAfterFormation() {
        return (isNotStarted() && hasLineupOrComments())
            || isLive()
            || (!isNotStarted() && isToday());
    }
}
