/*
 * Describes one season of a tournament: its id, the tournament id, a name, the number of rounds,
 * and six link strings for teams, standings, schedule, goalgetters, scorers and fairness. Unlike
 * the other statistic types, it has no nested object, so parsing is a straight key-to-field copy
 * through DataUtil. The Parcel constructor reads the ten values back in the order writeToParcel
 * writes them, and that order is the only thing tying a parcel slot to a field.
 */
package com.galvimex.andsportfive.bo.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class SeasonLinks implements Parcelable {

	private static final String SEASON_TEAMS_LINK = "season_teams_link";
	private static final String SEASON_FAIRNESS_LINK = "season_fairness_link";
	private static final String ID = "id";
	private static final String SEASON_STANDING_LINK = "season_standing_link";
	private static final String TOURNAMENT_ID = "tournament_id";
	private static final String SEASON_GOALGETTER_LINK = "season_goalgetter_link";
	private static final String NAME = "name";
	private static final String SEASON_SCORER_LINK = "season_scorer_link";
	private static final String SEASON_SCHEDULE_LINK = "season_schedule_link";
	private static final String NUMBER_OF_ROUNDS = "number_of_rounds";

	public final long id;
	public final long tournament_id;
	public final String name;
	/**
	 * Kept as a long and read with manageLong, so both the JSON value and the parcel slot use the
	 * long form.
	 */
	public final long number_of_rounds;
	public final String season_teams_link;
	public final String season_standing_link;
	public final String season_schedule_link;
	public final String season_goalgetter_link;
	public final String season_scorer_link;
	public final String season_fairness_link;

	/**
	 * Each link field is stored as the raw string from JSON; no link is resolved or checked here.
	 */
	public SeasonLinks(JSONObject data) {
		id = DataUtil.manageLong(data, ID);
		tournament_id = DataUtil.manageLong(data, TOURNAMENT_ID);
		name = DataUtil.manageString(data, NAME);
		number_of_rounds = DataUtil.manageLong(data, NUMBER_OF_ROUNDS);
		season_teams_link = DataUtil.manageString(data, SEASON_TEAMS_LINK);
		season_standing_link = DataUtil.manageString(data, SEASON_STANDING_LINK);
		season_schedule_link = DataUtil.manageString(data, SEASON_SCHEDULE_LINK);
		season_goalgetter_link = DataUtil.manageString(data, SEASON_GOALGETTER_LINK);
		season_scorer_link = DataUtil.manageString(data, SEASON_SCORER_LINK);
		season_fairness_link = DataUtil.manageString(data, SEASON_FAIRNESS_LINK);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes two longs, then name, then number_of_rounds as a long. Keeping longs and strings
		// in the same slots on both sides is what lets readLong and readString line up.
		dest.writeLong(id);
		dest.writeLong(tournament_id);
		dest.writeString(name);
		dest.writeLong(number_of_rounds);
		dest.writeString(season_teams_link);
		dest.writeString(season_standing_link);
		dest.writeString(season_schedule_link);
		dest.writeString(season_goalgetter_link);
		dest.writeString(season_scorer_link);
		dest.writeString(season_fairness_link);
	}

	public SeasonLinks(Parcel in) {
		id = in.readLong();
		tournament_id = in.readLong();
		name = in.readString();
		number_of_rounds = in.readLong();
		season_teams_link = in.readString();
		season_standing_link = in.readString();
		season_schedule_link = in.readString();
		season_goalgetter_link = in.readString();
		season_scorer_link = in.readString();
		season_fairness_link = in.readString();
	}

	public static final Parcelable.Creator<SeasonLinks> CREATOR = new Parcelable.Creator<SeasonLinks>() {
		public SeasonLinks createFromParcel(Parcel in) {
			return new SeasonLinks(in);
		}

		public SeasonLinks[] newArray(int size) {
			return new SeasonLinks[size];
		}
	};

}
