/*
 * Holds one side of a match: team and club ids, names, logo URL, period and final scores, lineup
 * and comment flags, and the match day, parsed from JSON and carried as a Parcelable. The JSON
 * constructor reads top-level keys, then the nested club object for the club id and emblem, then
 * the score entries. The no-argument constructor builds a placeholder with -1 ids and scores and
 * null names. Both give a non-null MatchDay, and writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.LogoUtils;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamMatch implements Parcelable {

    public final static String MEDIUM = "medium";
    public final static String ID = "id";

    public final static String SCORE = "score";
    public final static String PERIOD_1 = "period_1";
    public final static String PERIOD_2 = "period_2";
    public final static String FINAL = "final";
    public final static String LINEUP_COMPLETE = "lineup_complete";
    public final static String EMBLEM = "emblem";
    public static final String MATCH_DAY = "matchday";
    public static final String LIVE_TICKER = "liveticker";
    public static final String COMMENTS_AVAILABLE = "comments_available";

    public final int teamId;
    public final int clubId;
    public final String logoMedium;
    public final int score;
    public final int scorePeriod1;
    public final int scorePeriod2;

    public final String name;
    public final String nickname;
    public final String alignment;
    public final String formation;

    public final boolean lineupComplete;
    public final boolean commentsAvailable;
    public final MatchDay matchDay;

    public TeamMatch(final JSONObject json) {
        teamId = DataUtil.manageInt(json, ID);
        name = DataUtil.manageString(json, "name");
        nickname = DataUtil.manageString(json, "nickname");
        alignment = DataUtil.manageString(json, "alignment");
        formation = DataUtil.manageString(json, "formation");

        // optJSONObject gives null when club is missing or not an object, and that null is handed
        // straight to the two club reads below.
        final JSONObject club = json.optJSONObject("club");
        clubId = DataUtil.manageInt(club, ID);
        String medium = DataUtil.manageString(club, EMBLEM, MEDIUM);
        // club 73 gets a replacement logo when its own emblem must not be shown
        logoMedium = (AppHelper.doNotShowRbLeipzigIcon() && clubId == LogoUtils.ID_CLUB_RED_BULL_LEIPZIG) ? "http://static.example/logo/" + clubId + "_medium.png" : medium;

        // Each score read passes -1 as its fallback, the same value the no-argument constructor
        // stores, so -1 marks an unknown score throughout.
        scorePeriod1 = DataUtil.manageInt(json, -1, SCORE, PERIOD_1);

        scorePeriod2 = DataUtil.manageInt(json, -1, SCORE, PERIOD_2);

        score = DataUtil.manageInt(json, -1, SCORE, FINAL);

        lineupComplete = DataUtil.manageBoolean(json, LINEUP_COMPLETE, false);
        // This overload takes the fallback first and then the keys liveticker and
        // comments_available, the same shape as the score reads; the line above uses the form with
        // the key first.
        commentsAvailable = DataUtil.manageBoolean(json, false, LIVE_TICKER, COMMENTS_AVAILABLE);
        final JSONObject jsonMatchDay = json.optJSONObject(MATCH_DAY);
        // A missing matchday object still yields an empty MatchDay, so matchDay is never null
        // after either non-parcel constructor.
        if (jsonMatchDay != null) {
            matchDay = new MatchDay(jsonMatchDay);
        } else {
            matchDay = new MatchDay();
        }
    }

    /**
     * Placeholder side with -1 ids and scores, null strings and false flags.
     */
    public TeamMatch() {
        teamId = -1;
        logoMedium = null;
        clubId = -1;
        commentsAvailable = false;
        score = -1;
        scorePeriod1 = -1;
        scorePeriod2 = -1;
        name = null;
        nickname = null;
        alignment = null;
        formation = null;
        lineupComplete = false;
        matchDay = new MatchDay();
    }

    /**
     * Falls back to name when nickname is null or empty; for example, nickname "" and name "FC
     * Nord" give "FC Nord". If both are empty, it returns name as it is.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return name;
        }
    }

    /**
     * Mirror of getNickname: prefers name and uses nickname only when name is null or empty.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return nickname;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(teamId);
        dest.writeInt(clubId);
        dest.writeString(logoMedium);

        dest.writeInt(score);
        dest.writeInt(scorePeriod1);
        dest.writeInt(scorePeriod2);

        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(alignment);
        dest.writeString(formation);

        // Booleans are written as the ints 1 or 0 and read back with a greater-than-zero test.
        dest.writeInt(lineupComplete ? 1 : 0);
        dest.writeInt(commentsAvailable ? 1 : 0);
        dest.writeParcelable(matchDay, flags);
    }

    /**
     * Reads in the order writeToParcel wrote; matchDay comes last and is resolved through
     * MatchDay's class loader.
     */
    protected TeamMatch(final Parcel in) {
        teamId = in.readInt();
        clubId = in.readInt();
        logoMedium = in.readString();
        score = in.readInt();
        scorePeriod1 = in.readInt();
        scorePeriod2 = in.readInt();

        name = in.readString();
        nickname = in.readString();
        alignment = in.readString();
        formation = in.readString();

        lineupComplete = in.readInt() > 0;
        commentsAvailable = in.readInt() > 0;
        matchDay = in.readParcelable(MatchDay.class.getClassLoader());
    }

    public static final Creator<TeamMatch> CREATOR = new Creator<TeamMatch>() {
        @Override
        public TeamMatch createFromParcel(final Parcel in) {
            return new TeamMatch(in);
        }

        @Override
        public TeamMatch[] newArray(final int size) {
            return new TeamMatch[size];
        }
    };
}
