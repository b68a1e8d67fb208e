/*
 * Parcelable record of a team's entry in one tournament season, built from JSON, explicit values
 * or a Parcel. getType sorts a tournament id into a Type. It compares the id against numeric ids
 * kept as string resources, so the mapping is set by resources, not code. isValid accepts only
 * positive ids.
 */
package com.galvimex.andsportfive.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.R;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.HashSet;

import org.json.JSONObject;

public class ClubTournament implements Parcelable {

    /**
     * Categories returned by getType; OTHER covers any id that matches no resource.
     */
    public enum Type {
        CHAMPIONSHIP,
        DFB_POKAL,
        UCL,
        EREDIVISIE,
        LEAGUE_EUROPE,
        RELEGATION,
        FRIENDLY,
        KNVB_CUP,
        OTHER
    }

    public final int tournamentId;
    public final String tournamentName;
    public final long teamId;
    public final String seasonName;

    public ClubTournament(JSONObject json) {
        tournamentId = DataUtil.manageInt(json, "tournament_id");
        tournamentName = DataUtil.manageString(json, "tournament_name");
        teamId = DataUtil.manageLong(json, "team_id");
        seasonName = DataUtil.manageString(json, "name");
    }

    public ClubTournament(int tournamentId, String tournamentName, long teamId, String seasonName) {
        this.tournamentId = tournamentId;
        this.tournamentName = tournamentName;
        this.teamId = teamId;
        this.seasonName = seasonName;
    }

    /**
     * Field order must match writeToParcel exactly: int, string, long, string.
     */
    public ClubTournament(Parcel in) {
        tournamentId = in.readInt();
        tournamentName = in.readString();
        teamId = in.readLong();
        seasonName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tournamentId);
        dest.writeString(tournamentName);
        dest.writeLong(teamId);
        dest.writeString(seasonName);
    }

    /**
     * Zero or negative ids, for example from a missing JSON key read as 0, count as invalid.
     */
    public boolean isValid() {
        return tournamentId > 0;
    }

    public static Creator<ClubTournament> CREATOR = new Creator<ClubTournament>() {

        @Override
        public ClubTournament createFromParcel(Parcel source) {
            return new ClubTournament(source);
        }

        @Override
        public ClubTournament[] newArray(int size) {
            return new ClubTournament[size];
        }
    };

    @Override
    public String toString() {
        // For id 12, name "Cup", season "Main" and team 7 this gives "12 Cup Main : 7".
        return String.format("%s %s %s : %s", tournamentId, tournamentName, seasonName, teamId);
    }

    public Type getType(Context context) {
        // Uses this record's tournamentId; a Context is needed to read the resource ids.
        return getType(context, tournamentId);
    }

    /**
     * Checks run in fixed order and the first match wins, so an id listed under two resources gets
     * the earlier type. Each call parses the resources again. parseInt throws
     * NumberFormatException if a resource is not an integer string. UCL, LEAGUE_EUROPE and
     * RELEGATION each accept two ids.
     */
    public static Type getType(Context context, int tournamentId) {
        if (Integer.parseInt(context.getString(R.string.comp_id_pokal)) == tournamentId) {
            return Type.DFB_POKAL;
        } else if (Integer.parseInt(context.getString(R.string.comp_id_ucl)) == tournamentId
                || Integer.parseInt(context.getString(R.string.comp_id_ucl_qualifying)) == tournamentId) {
            return Type.UCL;
        } else if (Integer.parseInt(context.getString(R.string.comp_id_league_europe)) == tournamentId
                || Integer.parseInt(context.getString(R.string.comp_id_league_europe_qualifying)) == tournamentId) {
            return Type.LEAGUE_EUROPE;
        } else if (tournamentId == Integer.parseInt(context.getString(R.string.competition_bundesliga_relegation))
                || tournamentId == Integer.parseInt(context.getString(R.string.competition_bundesliga_relegation_2))) {
            return Type.RELEGATION;
        } else if (tournamentId == Integer.parseInt(context.getString(R.string.competition_friendly))) {
            return Type.FRIENDLY;
        } else if (tournamentId == Integer.parseInt(context.getString(R.string.competition_eredivisie))) {
            return Type.EREDIVISIE;
        } else if (tournamentId == Integer.parseInt(context.getString(R.string.competition_knvb_cup))) {
            return Type.KNVB_CUP;
        } else {
            // Built fresh on every call from six resource ids; any of them maps to CHAMPIONSHIP.
            HashSet<Integer> bundesligaClows = new HashSet<Integer>();
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_bundesliga)));
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_bundesliga_2)));
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_liga_3)));
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_liga_4)));
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_liga_regional)));
            bundesligaClows.add(Integer.parseInt(context.getString(R.string.comp_id_regional_west)));

            if (bundesligaClows.contains(tournamentId)) {
                return Type.CHAMPIONSHIP;
            }
        }

        // Reached when no group, including the championship set, contains the id.
        return Type.OTHER;
    }
}
