/*
 * Holds a team's season record: wins, ties, losses, standing points and points scored for, against
 * and their difference, all as ints. Every field is read from its own JSON key, so the difference
 * is taken as sent rather than computed from the for and against values. writeToParcel and the
 * Parcel constructor list the seven fields in one fixed order that both must keep.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamOutcome implements Parcelable {

    /**
     * The JSON keys below pair one-to-one with the public fields further down, which keep the same
     * snake_case names.
     */
    private final static String POINTS_SCORED_AGAINST = "points_scored_against";

    private final static String TIES = "ties";

    private final static String LOSSES = "losses";

    private final static String STANDING_POINTS = "standing_points";

    private final static String POINTS_SCORED_FOR = "points_scored_for";

    private final static String WINS = "wins";

    private final static String POINTS_SCORED_DIFFERENCE = "points_scored_difference";

    public final int points_scored_against;

    public final int ties;

    public final int losses;

    public final int standing_points;

    public final int points_scored_for;

    public final int wins;

    public final int points_scored_difference;

    public TeamOutcome(final JSONObject jsonObject) {
        points_scored_against = DataUtil.manageInt(jsonObject, POINTS_SCORED_AGAINST);
        ties = DataUtil.manageInt(jsonObject, TIES);
        losses = DataUtil.manageInt(jsonObject, LOSSES);
        standing_points = DataUtil.manageInt(jsonObject, STANDING_POINTS);
        points_scored_for = DataUtil.manageInt(jsonObject, POINTS_SCORED_FOR);
        wins = DataUtil.manageInt(jsonObject, WINS);
        points_scored_difference = DataUtil.manageInt(jsonObject, POINTS_SCORED_DIFFERENCE);
    }

    public TeamOutcome(Parcel in) {
        // Reads must follow writeToParcel exactly; swapping two lines here would put, say, ties
        // into losses without any error, since every field is an int.
        points_scored_against = in.readInt();
        ties = in.readInt();
        losses = in.readInt();
        standing_points = in.readInt();
        points_scored_for = in.readInt();
        wins = in.readInt();
        points_scored_difference = in.readInt();
    }

    public static final Creator<TeamOutcome> CREATOR = new Creator<TeamOutcome>() {
        @Override
        public TeamOutcome createFromParcel(Parcel in) {
            return new TeamOutcome(in);
        }

        @Override
        public TeamOutcome[] newArray(int size) {
            return new TeamOutcome[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points_scored_against);
        dest.writeInt(ties);
        dest.writeInt(losses);
        dest.writeInt(standing_points);
        dest.writeInt(points_scored_for);
        dest.writeInt(wins);
        dest.writeInt(points_scored_difference);
    }
}
