/*
 * Holds one player's per-match counters and two percentages. It is parsed from that player's stats
 * JSON object, created all-zero when there is none, or rebuilt from a Parcel. Player owns one
 * instance and parcels it through writeParcelable.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PlayerStats implements Parcelable{

	public final int fouls;
	public final int touches;
	public final int shots;
	public final int duels;
	public final int duels_won;
	public final int goals;
	public final int assists_for_goals;
	public final int assists_for_shots_on_goal;
	public final int offsides;
	public final int passes;
	public final double accurate_passes_in_percentage;
	public final double duels_won_in_percentage;

    /**
     * Every key, integer or percentage, is read with 0 as its fallback value.
     */
    public PlayerStats(JSONObject json){
	this.fouls = DataUtil.manageInt(json, "fouls", 0);
	this.touches = DataUtil.manageInt(json,"touches", 0);
	this.shots = DataUtil.manageInt(json,"shots", 0);
	this.duels = DataUtil.manageInt(json,"duels", 0);
	this.duels_won = DataUtil.manageInt( json, "duels_won", 0 );
	this.duels_won_in_percentage =  DataUtil.manageDouble(json, "duels_won_in_percentage", 0);
	this.accurate_passes_in_percentage = DataUtil.manageDouble(json,"accurate_passes_in_percentage", 0);
	this.goals = DataUtil.manageInt(json,"goals", 0);
	this.assists_for_goals = DataUtil.manageInt(json,"assists_for_goals", 0);
	this.assists_for_shots_on_goal = DataUtil.manageInt(json,"assists_for_shots_on_goal", 0);
	this.offsides = DataUtil.manageInt(json,"offsides", 0);
	this.passes = DataUtil.manageInt(json,"passes", 0);
    }
	
	/**
	 * Player uses this constructor when its JSON has no stats object; every counter and percentage
	 * is zero.
	 */
	public PlayerStats() {
		fouls = 0;
		touches = 0;
		shots = 0;
		duels = 0;
		duels_won = 0;
		duels_won_in_percentage =  0;
		accurate_passes_in_percentage = 0;
		goals = 0;
		assists_for_goals = 0;
		assists_for_shots_on_goal = 0;
		offsides = 0;
		passes = 0;
	}
	
	/**
	 * Reads in writeToParcel's order, where assists_for_shots_on_goal comes before
	 * assists_for_goals. Both are ints, so swapping the order on only one side would silently
	 * exchange the two values, for example 3 goal assists read back as 3 shot assists.
	 */
	protected PlayerStats(Parcel in) {
		fouls = in.readInt();
		touches = in.readInt();
		shots = in.readInt();
		duels = in.readInt();
		duels_won = in.readInt();
		duels_won_in_percentage = in.readDouble();
		accurate_passes_in_percentage = in.readDouble();
		goals = in.readInt();
		assists_for_shots_on_goal = in.readInt();
		assists_for_goals = in.readInt();
		offsides = in.readInt();
		passes = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fouls);
		dest.writeInt(touches);
		dest.writeInt(shots);
		dest.writeInt(duels);
		dest.writeInt(duels_won);
		// The two doubles sit between duels_won and goals in the stream, and the reader takes them
		// back as doubles at the same position, so any later int stays aligned.
		dest.writeDouble(duels_won_in_percentage);
		dest.writeDouble(accurate_passes_in_percentage);
		dest.writeInt(goals);
		dest.writeInt(assists_for_shots_on_goal);
		dest.writeInt(assists_for_goals);
		dest.writeInt(offsides);
		dest.writeInt(passes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlayerStats> CREATOR = new Creator<PlayerStats>() {
		@Override
		public PlayerStats createFromParcel(Parcel in) {
			return new PlayerStats(in);
		}
		
		@Override
		public PlayerStats[] newArray(int size) {
			return new PlayerStats[size];
		}
	};
}
