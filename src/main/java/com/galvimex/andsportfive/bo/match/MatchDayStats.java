/*
 * Parses one match statistic from a feed item's source: its name, the elapsed and injury-time
 * minutes, and a two-entry values array holding the home figure first and the away figure second.
 * Missing values default to 0. The parcel constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDayStats implements Parcelable {
    public final String name;
    public final int minutesElapsed;
    public final int injuryMinutesElapsed;
    public final double valuesHome;
    public final double valuesAway;

    public MatchDayStats(JSONObject jSource) {
        name = DataUtil.manageString(jSource, "name");
        minutesElapsed = DataUtil.manageInt(jSource, "minutes_elapsed");
        injuryMinutesElapsed = DataUtil.manageInt(jSource, "injury_time_elapsed");
        // Index 0 is home and index 1 is away, e.g. [3, 1] gives home 3 and away 1; [5] gives home
        // 5 and away 0; a missing array leaves both at 0.
        JSONArray values = jSource.optJSONArray("values");
        double valuesH = 0;
        double valuesA = 0;
        if (values != null) {
            valuesH = values.optDouble(0, 0);
            valuesA = values.optDouble(1, 0);
        }
        // Locals are used so that each final field is assigned exactly once, whether or not the
        // array exists.
        valuesHome = valuesH;
        valuesAway = valuesA;
    }

    @SuppressWarnings("unused")
    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(minutesElapsed);
        dest.writeInt(injuryMinutesElapsed);
        dest.writeDouble(valuesHome);
        dest.writeDouble(valuesAway);
    }

    @SuppressWarnings("unused")
    protected MatchDayStats(Parcel in) {
        name = in.readString();
        minutesElapsed = in.readInt();
        injuryMinutesElapsed = in.readInt();
        valuesHome = in.readDouble();
        valuesAway = in.readDouble();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MatchDayStats> CREATOR = new Parcelable.Creator<MatchDayStats>() {
        public MatchDayStats createFromParcel(Parcel source) {
            return new MatchDayStats(source);
        }

        public MatchDayStats[] newArray(int size) {
            return new MatchDayStats[size];
        }
    };
}
