/*
 * Models one live match: a base Match plus tournament, season, round, venue and attendance data,
 * the two team rosters, and lists of cards, substitutions, goals, timetable actions and officials.
 * It is filled once from a JSON object, or rebuilt from a Parcel written by writeToParcel, and its
 * list fields are final references whose contents stay mutable. The JSON constructor hands roster
 * parsing to fillPlayers and each event array to MatchEvent, while isPokal compares the tournament
 * id with a value from app resources.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.R;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMatch implements Parcelable{

    /**
     * Static lookup from position keys to display labels; LinkedHashMap keeps the insertion order
     * goalie, defenseman, mid-fielder, striker when iterated.
     */
    private static Map<String, String> sPositionsMap;
    static {
        sPositionsMap = new LinkedHashMap<>();
        sPositionsMap.put("goalie", "Tor");
        sPositionsMap.put("defenseman", "Abwehr");
        sPositionsMap.put("mid-fielder", "Mittelfeld");
        sPositionsMap.put("striker", "Sturm");
    }

    public final Match match;

    public final int tournamentId;
    public final int seasonId;
    public final int roundId;
    public final String tournamentName;

    public final String tournamentHandle;
    public final int overwatchers;
    public final String stadionName;
    public final String roundName;

    /**
     * Filled only by the Parcel constructor; the JSON constructor leaves it empty.
     */
    public final ArrayList<MatchEvent> events = new ArrayList<>();
    // match_id
    public final long matchId;
    public final ArrayList<Player> mTeam1Players = new ArrayList<>();
    public final ArrayList<Player> mTeam2Players = new ArrayList<>();

    public final List<MatchEvent> cards = new ArrayList<>();
    public final List<MatchEvent> substitutions = new ArrayList<>();
    public final List<MatchEvent> goals = new ArrayList<>();
    public final List<MatchEvent> timeTableActions = new ArrayList<>();
    public final List<Officials> officials = new ArrayList<>();

    /**
     * Empty instance: every scalar is zero or null, match is null and every list is empty.
     */
    public LiveMatch() {
        match = null;
        tournamentName = null;
        tournamentHandle = null;
        overwatchers = 0;
        stadionName = null;
        roundName = null;
        tournamentId = 0;
        seasonId = 0;
        roundId = 0;
        matchId = 0L;
    }

    /**
     * Reads the base Match from the same JSON object, then the scalar fields, then each optional
     * array; a missing array leaves its list empty rather than failing.
     */
    public LiveMatch(JSONObject json) {
        this.match = new Match(json);
        tournamentId = DataUtil.manageInt(json, "tournament_id");
        seasonId = DataUtil.manageInt(json, "season_id");
        roundId = DataUtil.manageInt(json, "round_id");
        tournamentName = DataUtil.manageString(json, "tournament_name");
        matchId = DataUtil.manageLong(json, "match_id");

        tournamentHandle = DataUtil.manageString(json, "tournament_handle");
        overwatchers = DataUtil.manageInt(json, "attendees");
        // The stadium name is looked up through the "site" and "name" keys together.
        stadionName = DataUtil.manageString(json, "site", "name");
        roundName = DataUtil.manageString(json, "round_name");

        JSONArray teamsArray = json.optJSONArray("teams");
        // Both rosters are filled only when the "teams" array has at least two entries; with a
        // single team both lists stay empty, and entries past index 1 are ignored.
        if (teamsArray != null && teamsArray.length() > 1) {
            fillPlayers(teamsArray.optJSONObject(0), mTeam1Players);
            fillPlayers(teamsArray.optJSONObject(1), mTeam2Players);
        }

        JSONArray jCards = json.optJSONArray("cards");
        if (jCards != null) {
            // Each array element becomes one MatchEvent, kept in array order.
            for (int i = 0; i < jCards.length(); i++) {
                cards.add(new MatchEvent(jCards.optJSONObject(i)));
            }
        }

        JSONArray jSubstitutions = json.optJSONArray("substitutions");
        if (jSubstitutions != null) {
            for (int i = 0; i < jSubstitutions.length(); i++) {
                substitutions.add(new MatchEvent(jSubstitutions.optJSONObject(i)));
            }
        }

        JSONArray jGoals = json.optJSONArray("goals");
        if (jGoals != null) {
            for (int i = 0; i < jGoals.length(); i++) {
                goals.add(new MatchEvent(jGoals.optJSONObject(i)));
            }
        }

        JSONArray jTimeTableActions = json.optJSONArray("timetable_actions");
        if (jTimeTableActions != null) {
            for (int i = 0; i < jTimeTableActions.length(); i++) {
                timeTableActions.add(new MatchEvent(jTimeTableActions.optJSONObject(i)));
            }
        }

        JSONArray jOfficials = json.optJSONArray("officials");
        if (jOfficials != null) {
            for (int i = 0; i < jOfficials.length(); i++) {
                officials.add(new Officials(jOfficials.optJSONObject(i)));
            }
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes: match, three ints, strings, events,
     * matchId, both rosters, four event lists, officials; any mismatch shifts every later value.
     */
    protected LiveMatch(Parcel in) {
        match = in.readParcelable(Match.class.getClassLoader());
        tournamentId = in.readInt();
        seasonId = in.readInt();
        roundId = in.readInt();
        tournamentName = in.readString();

        tournamentHandle = in.readString();
        overwatchers = in.readInt();
        stadionName = in.readString();
        roundName = in.readString();

        ArrayList<MatchEvent> events = in.createTypedArrayList(MatchEvent.CREATOR);
        // A null list from the parcel leaves the field's empty list untouched.
        if (events != null) {
            this.events.addAll(events);
        }

        matchId = in.readLong();
        ArrayList<Player> players = in.createTypedArrayList(Player.CREATOR);
        if (players != null) {
            this.mTeam1Players.addAll(players);
        }

        players = in.createTypedArrayList(Player.CREATOR);
        if (players != null) {
            this.mTeam2Players.addAll(players);
        }

        events = in.createTypedArrayList(MatchEvent.CREATOR);
        if (events != null) {
            this.cards.addAll(events);
        }

        events = in.createTypedArrayList(MatchEvent.CREATOR);
        if (events != null) {
            this.substitutions.addAll(events);
        }

        events = in.createTypedArrayList(MatchEvent.CREATOR);
        if (events != null) {
            this.goals.addAll(events);
        }

        events = in.createTypedArrayList(MatchEvent.CREATOR);
        if (events != null) {
            this.timeTableActions.addAll(events);
        }

        ArrayList<Officials> officials = in.createTypedArrayList(Officials.CREATOR);
        if (officials != null) {
            this.officials.addAll(officials);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(match, flags);
        dest.writeInt(tournamentId);
        dest.writeInt(seasonId);
        dest.writeInt(roundId);
        dest.writeString(tournamentName);

        dest.writeString(tournamentHandle);
        dest.writeInt(overwatchers);
        dest.writeString(stadionName);
        dest.writeString(roundName);

        dest.writeTypedList(events);
        // matchId sits between events and the rosters, so the Parcel constructor reads it at that
        // same point.
        dest.writeLong(matchId);
        dest.writeTypedList(mTeam1Players);
        dest.writeTypedList(mTeam2Players);

        // The four event lists follow in fixed order: cards, substitutions, goals, timetable
        // actions, matching the reads in the Parcel constructor.
        dest.writeTypedList(cards);
        dest.writeTypedList(substitutions);
        dest.writeTypedList(goals);
        dest.writeTypedList(timeTableActions);

        dest.writeTypedList(officials);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory Android uses to rebuild instances through the Parcel constructor.
     */
    public static final Creator<LiveMatch> CREATOR = new Creator<LiveMatch>() {
        @Override
        public LiveMatch createFromParcel(Parcel in) {
            return new LiveMatch(in);
        }

        @Override
        public LiveMatch[] newArray(int size) {
            return new LiveMatch[size];
        }
    };

    /**
     * Appends one Player per entry of the team's "players" array, passing the raw
     * "position_regular" string to the Player constructor; a team without that array adds nothing.
     */
    private void fillPlayers(JSONObject json, ArrayList<Player> players) {
        JSONArray playersArray = json.optJSONArray("players");
        if (playersArray != null) {
            for (int i = 0; i < playersArray.length(); i++) {
                JSONObject playerObject = playersArray.optJSONObject(i);
                final String position = DataUtil.manageString(playerObject, "position_regular");
                final String positionValue = sPositionsMap.get(position);
                players.add(new Player(playerObject, position));
            }
        }
    }

    /**
     * True when tournamentId equals the integer in the comp_id_pokal string resource;
     * Integer.parseInt throws NumberFormatException if that resource is not a plain integer.
     */
    public boolean isPokal(Context context) {
        int summerId = Integer.parseInt(context.getString(R.string.comp_id_pokal));
        return this.tournamentId == summerId;
    }
}
