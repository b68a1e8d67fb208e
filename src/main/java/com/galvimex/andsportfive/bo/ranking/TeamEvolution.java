/*
 * Holds a team's current rank and its trend value, read from JSON or a Parcel in rank-then-trend
 * order. The three trend checks look only at the sign of trend, so exactly one of them is true for
 * any value.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamEvolution implements Parcelable {

    private final static String RANK = "rank";
    private final static String TREND = "trend";

    public final int rank;
    public final int trend;

    public TeamEvolution(final JSONObject jsonObject) {
        rank = DataUtil.manageInt(jsonObject, RANK);
        trend = DataUtil.manageInt(jsonObject, TREND);
    }

    public TeamEvolution(Parcel in) {
        rank = in.readInt();
        trend = in.readInt();
    }

    public static final Creator<TeamEvolution> CREATOR = new Creator<TeamEvolution>() {
        @Override
        public TeamEvolution createFromParcel(Parcel in) {
            return new TeamEvolution(in);
        }

        @Override
        public TeamEvolution[] newArray(int size) {
            return new TeamEvolution[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(trend);
    }

    /**
     * Only the sign counts: a trend of 3 and a trend of 1 both report up, and -2 reports down.
     */
    public boolean isUpTrend() {
        return trend > 0;
    }

    public boolean isDownTrend() {
        return trend < 0;
    }

    public boolean isNotChangedTrend() {
        return trend == 0;
    }
}
