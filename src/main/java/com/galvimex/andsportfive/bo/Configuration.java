/*
 * Immutable set of five flags that switch comment kinds and the headline on or off. It can be
 * built from JSON, from a Parcel, explicitly, or with no arguments, which sets every flag to
 * false. The Parcel form stores each flag as one byte.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Configuration implements Parcelable {

    /**
     * JSON keys, one per flag.
     */
    private static final String GOAL_COMMENTS = "goal_comments";
    private static final String CARD_COMMENTS = "card_comments";
    private static final String SUBSTITUTION_COMMENTS = "substitution_comments";
    private static final String TIMETABLE_ACTION_COMMENTS = "timetable_action_comments";
    private static final String HEADLINE = "headline";

    public final boolean isGoalComments;
    public final boolean isCardComments;
    public final boolean isSubstitutionComments;
    public final boolean isTimetableComments;
    public final boolean isHeadLine;

    public Configuration(JSONObject json) {
        // Each read passes false as its fallback value.
        isGoalComments = DataUtil.manageBoolean(json, GOAL_COMMENTS, false);
        isCardComments = DataUtil.manageBoolean(json, CARD_COMMENTS, false);
        isSubstitutionComments = DataUtil.manageBoolean(json, SUBSTITUTION_COMMENTS, false);
        isTimetableComments = DataUtil.manageBoolean(json, TIMETABLE_ACTION_COMMENTS, false);
        isHeadLine = DataUtil.manageBoolean(json, HEADLINE, false);
    }

    public Configuration(Parcel in) {
        // Each flag is one byte, and any positive byte reads as true. The order must match
        // writeToParcel: goals, cards, substitutions, timetable, headline.
        isGoalComments = in.readByte() > 0;
        isCardComments = in.readByte() > 0;
        isSubstitutionComments = in.readByte() > 0;
        isTimetableComments = in.readByte() > 0;
        isHeadLine = in.readByte() > 0;
    }

    public Configuration() {
        this(false, false, false, false, false);
    }

    public Configuration(boolean isGoalComments, boolean isCardComments, boolean isSubstitutionComments, boolean isTimetableComments, boolean isHeadLine) {
        this.isGoalComments = isGoalComments;
        this.isCardComments = isCardComments;
        this.isSubstitutionComments = isSubstitutionComments;
        this.isTimetableComments = isTimetableComments;
        this.isHeadLine = isHeadLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, in the order the Parcel constructor reads them.
        dest.writeByte((byte) (isGoalComments ? 1 : 0));
        dest.writeByte((byte) (isCardComments ? 1 : 0));
        dest.writeByte((byte) (isSubstitutionComments ? 1 : 0));
        dest.writeByte((byte) (isTimetableComments ? 1 : 0));
        dest.writeByte((byte) (isHeadLine ? 1 : 0));
    }

    public static Creator<Configuration> CREATOR = new Creator<Configuration>() {

        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    @Override
    public String toString() {
        // The headline comes first here, unlike the field order. With every flag false this gives
        // "headline: false;goals: false;cards: false;substitutions: false;timetable: false".
        return "headline: " + isHeadLine +
                ";goals: " + isGoalComments +
                ";cards: " + isCardComments +
                ";substitutions: " + isSubstitutionComments +
                ";timetable: " + isTimetableComments;
    }
}
