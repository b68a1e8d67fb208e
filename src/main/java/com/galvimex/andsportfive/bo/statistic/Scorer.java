/*
 * Represents one entry of a scorer ranking built from JSON. It combines goals, assists and points
 * with a rank, player names, ids, a portrait image address and an optional Club. The JSON
 * constructor reads every scalar through DataUtil by its key constant. The Parcel constructor and
 * writeToParcel mirror each other field for field, so the object can be placed in and restored
 * from a Parcel. Both constructors must assign all twelve final fields.
 */
package com.galvimex.andsportfive.bo.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.ranking.Club;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Scorer implements Parcelable {

    private static final String FIRSTNAME = "firstname";
    private static final String RANK = "rank";
    private static final String NICKNAME = "nickname";
    private static final String PORTRAIT_IMAGE_URL = "portrait_image_url";
    private static final String TEAM_ID = "team_id";
    private static final String LASTNAME = "lastname";
    private static final String NAME = "name";
    private static final String POINTS = "points";
    private static final String GOALS = "goals";
    private static final String ASSISTS = "assists";
    private static final String ID = "id";
    private static final String CLUB = "club";

    public final int assists;
    public final String nickname;
    public final String lastname;
    public final String firstname;
    public final long id;
    public final int goals;
    public final int rank;
    public final String name;
    public final int points;
    public final long team_id;
    public final String portrait_image_url;
    public final Club club;

    /**
     * Uses ints for counts and rank and longs for id and team_id. The points value is taken as
     * delivered and is not derived from goals and assists here.
     */
    public Scorer(JSONObject data) {
        assists = DataUtil.manageInt(data, ASSISTS);
        nickname = DataUtil.manageString(data, NICKNAME);
        lastname = DataUtil.manageString(data, LASTNAME);
        firstname = DataUtil.manageString(data, FIRSTNAME);
        id = DataUtil.manageLong(data, ID);
        goals = DataUtil.manageInt(data, GOALS);
        rank = DataUtil.manageInt(data, RANK);
        name = DataUtil.manageString(data, NAME);
        points = DataUtil.manageInt(data, POINTS);
        team_id = DataUtil.manageLong(data, TEAM_ID);
        portrait_image_url = DataUtil.manageString(data, PORTRAIT_IMAGE_URL);
        // Only an object under the club key produces a Club; anything else leaves club null.
        final JSONObject jClub = data.optJSONObject(CLUB);
        if (jClub != null) {
            club = new Club(jClub);
        } else {
            club = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(assists);
        dest.writeString(nickname);
        dest.writeString(lastname);
        dest.writeString(firstname);
        dest.writeLong(id);
        dest.writeInt(goals);
        dest.writeInt(rank);
        dest.writeString(name);
        dest.writeInt(points);
        dest.writeLong(team_id);
        dest.writeString(portrait_image_url);
        // A flags value of 0 requests no special write mode. A null club is written as a null
        // marker, which readParcelable turns back into null.
        dest.writeParcelable(club, 0);
    }

    public Scorer(Parcel in) {
        assists = in.readInt();
        nickname = in.readString();
        lastname = in.readString();
        firstname = in.readString();
        id = in.readLong();
        goals = in.readInt();
        rank = in.readInt();
        name = in.readString();
        points = in.readInt();
        team_id = in.readLong();
        portrait_image_url = in.readString();
        // Reading Club with its own class loader lets the framework locate Club's CREATOR. This
        // must stay the last read, because club is the last value written.
        club = in.readParcelable(Club.class.getClassLoader());
    }

    public static final Parcelable.Creator<Scorer> CREATOR = new Parcelable.Creator<Scorer>() {
        public Scorer createFromParcel(Parcel in) {
            return new Scorer(in);
        }

        public Scorer[] newArray(int size) {
            return new Scorer[size];
        }
    };

}
