/*
 * Holds one player's identity, line-up data and statistics, built from a JSON object or rebuilt
 * from a Parcel. The statistics live in a nested PlayerStats, which the JSON constructor always
 * supplies. The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Player implements Parcelable{

    public final int id;
    public final String name;
    public final String lastName;
    public final String firstname;
    public final String nickname;
    public final String position_match;
    public final String position_regular;
    public final int formation_position;
    public final String status;
    public final int uniform_number;
    public final PlayerStats playerStats;

    public Player( JSONObject json ) {
		super();
		this.id = DataUtil.manageInt( json, "id" );
		this.uniform_number = DataUtil.manageInt( json, "uniform_number" );
		this.formation_position = DataUtil.manageInt( json, "formation_position" );
		this.name = DataUtil.manageString( json, "name" );
		this.lastName = DataUtil.manageString( json, "lastname" );
		this.firstname = DataUtil.manageString( json, "firstname" );
		this.nickname = DataUtil.manageString( json, "nickname" );
		this.position_match = DataUtil.manageString( json, "position_match" );
		this.position_regular = DataUtil.manageString( json, "position_regular" );
		this.status = DataUtil.manageString( json, "status" );
		// A missing or non-object stats value produces an all-zero PlayerStats instead of null, so
		// callers can read a player's statistics without a null check.
		JSONObject stats = json.optJSONObject("stats");
		if(stats!=null) {
			playerStats = new PlayerStats(stats);
		} else {
			playerStats = new PlayerStats();
		}
    }

	/**
	 * The field order must match writeToParcel, where uniform_number comes before
	 * formation_position. This differs from the JSON constructor, and that is fine, since only the
	 * two Parcel methods have to agree.
	 */
	protected Player(Parcel in) {
		id = in.readInt();
		name = in.readString();
		lastName = in.readString();
		firstname = in.readString();
		nickname = in.readString();
		position_match = in.readString();
		position_regular = in.readString();
		status = in.readString();
		uniform_number = in.readInt();
		formation_position = in.readInt();
		// readParcelable uses this class loader to resolve the class name that writeParcelable
		// stored ahead of the PlayerStats data.
		playerStats = in.readParcelable(PlayerStats.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(lastName);
		dest.writeString(firstname);
		dest.writeString(nickname);
		dest.writeString(position_match);
		dest.writeString(position_regular);
		dest.writeString(status);
		dest.writeInt(uniform_number);
		dest.writeInt(formation_position);
		dest.writeParcelable(playerStats,flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Player> CREATOR = new Creator<Player>() {
	@Override
	public Player createFromParcel(Parcel in) {
	    return new Player(in);
	}

	@Override
	public Player[] newArray(int size) {
	    return new Player[size];
	}
    };
}
