/*
 * Carries one goalscorer entry parsed from JSON. It holds the player's id and names, a team id, a
 * portrait image address, a rank, a goal total and goal breakdowns by home and away, foot, head,
 * inside or outside the box, penalties and today, plus an optional Club. Every field is final, so
 * values are fixed once a constructor finishes. The JSON constructor reads each key through
 * DataUtil and builds the Club only from an object-valued club entry. The Parcel pair writes and
 * reads the same nineteen fields in one fixed sequence.
 */
package com.galvimex.andsportfive.bo.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.ranking.Club;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Goalscorer implements Parcelable {

	private static final String FIRSTNAME = "firstname";
	private static final String RANK = "rank";
	private static final String NICKNAME = "nickname";
	private static final String PORTRAIT_IMAGE_URL = "portrait_image_url";
	private static final String TEAM_ID = "team_id";
	private static final String PENALTY_SHOTS_SCORED = "penalty_shots_scored";
	private static final String GOALS_OUTSIDE_BOX = "goals_outside_box";
	private static final String GOALS_HEAD = "goals_head";
	private static final String GOALS_RIGHT = "goals_right";
	private static final String GOALS_LEFT = "goals_left";
	private static final String LASTNAME = "lastname";
	private static final String NAME = "name";
	private static final String GOALS_AWAY = "goals_away";
	private static final String GOALS_HOME = "goals_home";
	private static final String GOALS_INSIDE_BOX = "goals_inside_box";
	private static final String GOALS_TODAY = "goals_today";
	private static final String GOALS = "goals";
	private static final String ID = "id";
	private static final String CLUB = "club";

	public final int goals_away;
	public final String nickname;
	public final String lastname;
	public final String firstname;
	public final int goals_right;
	public final long id;
	public final int goals;
	public final int rank;
	public final int goals_head;
	public final int goals_outside_box;
	public final int goals_today;
	public final String name;
	public final int goals_home;
	public final int goals_left;
	public final long team_id;
	public final int penalty_shots_scored;
	public final int goals_inside_box;
	public final String portrait_image_url;
	public final Club club;

	/**
	 * Builds an instance from a server entry. Each value goes through the DataUtil helper that
	 * matches the field's type: int for counts and rank, long for id and team_id. How a missing or
	 * malformed key is handled is left to that helper.
	 */
	public Goalscorer(JSONObject data) {
		goals_away = DataUtil.manageInt(data, GOALS_AWAY);
		nickname = DataUtil.manageString(data, NICKNAME);
		lastname = DataUtil.manageString(data, LASTNAME);
		firstname = DataUtil.manageString(data, FIRSTNAME);
		goals_right = DataUtil.manageInt(data, GOALS_RIGHT);
		id = DataUtil.manageLong(data, ID);
		goals = DataUtil.manageInt(data, GOALS);
		rank = DataUtil.manageInt(data, RANK);
		goals_head = DataUtil.manageInt(data, GOALS_HEAD);
		goals_outside_box = DataUtil.manageInt(data, GOALS_OUTSIDE_BOX);
		goals_today = DataUtil.manageInt(data, GOALS_TODAY);
		name = DataUtil.manageString(data, NAME);
		goals_home = DataUtil.manageInt(data, GOALS_HOME);
		goals_left = DataUtil.manageInt(data, GOALS_LEFT);
		team_id = DataUtil.manageLong(data, TEAM_ID);
		penalty_shots_scored = DataUtil.manageInt(data, PENALTY_SHOTS_SCORED);
		goals_inside_box = DataUtil.manageInt(data, GOALS_INSIDE_BOX);
		portrait_image_url = DataUtil.manageString(data, PORTRAIT_IMAGE_URL);
		// A null or non-object club entry leaves club null rather than failing the whole entry.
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
		// The write order here is the parcel layout. Inserting, dropping or reordering a line
		// without the same change in the Parcel constructor shifts every later value, so an int
		// could end up read from where a string was written.
		dest.writeInt(goals_away);
		dest.writeString(nickname);
		dest.writeString(lastname);
		dest.writeString(firstname);
		dest.writeInt(goals_right);
		dest.writeLong(id);
		dest.writeInt(goals);
		dest.writeInt(rank);
		dest.writeInt(goals_head);
		dest.writeInt(goals_outside_box);
		dest.writeInt(goals_today);
		dest.writeString(name);
		dest.writeInt(goals_home);
		dest.writeInt(goals_left);
		dest.writeLong(team_id);
		dest.writeInt(penalty_shots_scored);
		dest.writeInt(goals_inside_box);
		dest.writeString(portrait_image_url);
		dest.writeParcelable(club, 0);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. id and team_id use readLong
	 * to match their writeLong calls.
	 */
	public Goalscorer(Parcel in) {
		goals_away = in.readInt();
		nickname = in.readString();
		lastname = in.readString();
		firstname = in.readString();
		goals_right = in.readInt();
		id = in.readLong();
		goals = in.readInt();
		rank = in.readInt();
		goals_head = in.readInt();
		goals_outside_box = in.readInt();
		goals_today = in.readInt();
		name = in.readString();
		goals_home = in.readInt();
		goals_left = in.readInt();
		team_id = in.readLong();
		penalty_shots_scored = in.readInt();
		goals_inside_box = in.readInt();
		portrait_image_url = in.readString();
		club = in.readParcelable(Club.class.getClassLoader());
	}

	/**
	 * Framework entry point for rebuilding Goalscorer objects and arrays from a Parcel, as
	 * Parcelable requires.
	 */
	public static final Parcelable.Creator<Goalscorer> CREATOR = new Parcelable.Creator<Goalscorer>() {
		public Goalscorer createFromParcel(Parcel in) {
			return new Goalscorer(in);
		}

		public Goalscorer[] newArray(int size) {
			return new Goalscorer[size];
		}
	};

}
