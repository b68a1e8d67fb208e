/*
 * Describes one team attached to a match event: ids, names, formation, alignment and its players,
 * read from a JSON object or a Parcel. The JSON constructor turns each players entry into a
 * Player. writeToParcel and the Parcel constructor share a fixed field order that must stay
 * aligned.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchEventTeams implements Parcelable {

    public static final Creator<MatchEventTeams> CREATOR = new Creator<MatchEventTeams>() {
        @Override
        public MatchEventTeams createFromParcel(Parcel source) {
            return new MatchEventTeams(source);
        }

        @Override
        public MatchEventTeams[] newArray(int size) {
            return new MatchEventTeams[size];
        }
    };
    public final long id;
    public final int clubId;
    public final String name;
    public final String nickname;
    public final ArrayList<Player> players;
    public final long formation;
    public final String alignment;

    public MatchEventTeams(final JSONObject object) {
        // The id is read as an int, widened into the long field, and parcelled as a long.
        id = DataUtil.manageInt(object, "id");
        // The club id is looked up with the two keys club and id instead of a single key.
        clubId = DataUtil.manageInt(object, "club", "id");
        name = DataUtil.manageString(object, "name");
        nickname = DataUtil.manageString(object, "nickname");
        formation = DataUtil.manageLong(object, "formation");
        alignment = DataUtil.manageString(object, "alignment");
        JSONArray jsonPlayers = object.optJSONArray("players");
        // The list is created before the null check, so players is never null after JSON parsing
        // and is empty when the players array is missing.
        ArrayList<Player> players = new ArrayList<>();
        if (jsonPlayers != null) {
            for (int i = 0; i < jsonPlayers.length(); i++) {
                JSONObject playerObject = jsonPlayers.optJSONObject(i);
                players.add(new Player(playerObject));
            }
        }
        this.players = players;
    }

    /**
     * Mirrors the write order in writeToParcel; clubId is an int and formation a long in both.
     */
    protected MatchEventTeams(Parcel in) {
        id = in.readLong();
        clubId = in.readInt();
        name = in.readString();
        nickname = in.readString();
        formation = in.readLong();
        alignment = in.readString();
        players = in.createTypedArrayList(Player.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(clubId);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeLong(formation);
        dest.writeString(alignment);
        dest.writeTypedList(players);
    }
}
