/*
 * Holds one row of a fairness statistic: an id, a rank, points, yellow, yellow-red and red card
 * counts, two names and an optional nested Club. The JSON constructor pulls each scalar through a
 * DataUtil helper by its key constant, and builds the Club only when the club key holds an object.
 * The Parcel constructor and writeToParcel form a pair that must stay in step, because a Parcel
 * has no field names and values are read back purely by position.
 */
package com.galvimex.andsportfive.bo.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.ranking.Club;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Fairness implements Parcelable {

	private static final String YELLOW_RED_CARDS = "yellow_red_cards";
	private static final String YELLOW_CARDS = "yellow_cards";
	private static final String RED_CARDS = "red_cards";
	private static final String NAME = "name";
	private static final String NICKNAME = "nickname";
	private static final String ID = "id";
	private static final String POINTS = "points";
	private static final String RANK = "rank";
	private static final String CLUB = "club";

	public final long id;
	public final int rank;
	public final int yellow_cards;
	public final String nickname;
	public final String name;
	public final int yellow_red_cards;
	public final int points;
	public final int red_cards;
	public final Club club;

	public Fairness(JSONObject data) {
		id = DataUtil.manageLong(data, ID);
		rank = DataUtil.manageInt(data, RANK);
		yellow_cards = DataUtil.manageInt(data, YELLOW_CARDS);
		nickname = DataUtil.manageString(data, NICKNAME);
		name = DataUtil.manageString(data, NAME);
		yellow_red_cards = DataUtil.manageInt(data, YELLOW_RED_CARDS);
		points = DataUtil.manageInt(data, POINTS);
		red_cards = DataUtil.manageInt(data, RED_CARDS);
		// optJSONObject yields null when the key is absent or does not hold an object, so a row
		// without a club leaves club null instead of throwing.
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
		dest.writeLong(id);
		dest.writeInt(rank);
		dest.writeInt(yellow_cards);
		dest.writeString(nickname);
		dest.writeString(name);
		dest.writeInt(yellow_red_cards);
		dest.writeInt(points);
		dest.writeInt(red_cards);
		// writeParcelable also accepts a null club, and the matching readParcelable returns null
		// for it.
		dest.writeParcelable(club, 0);
	}

	public Fairness(Parcel in) {
		id = in.readLong();
		rank = in.readInt();
		yellow_cards = in.readInt();
		nickname = in.readString();
		name = in.readString();
		yellow_red_cards = in.readInt();
		points = in.readInt();
		red_cards = in.readInt();
		// Passing Club's class loader lets the framework find Club's CREATOR when unparcelling.
		club = in.readParcelable(Club.class.getClassLoader());
	}

	public static final Parcelable.Creator<Fairness> CREATOR = new Parcelable.Creator<Fairness>() {
		public Fairness createFromParcel(Parcel in) {
			return new Fairness(in);
		}

		public Fairness[] newArray(int size) {
			return new Fairness[size];
		}
	};

}
