/*
 * Holds one team's statistics for a match, built from a JSON object or rebuilt from a Parcel. The
 * JSON constructor reads the id and alignment from the top level. It reads the counters from the
 * general, offensive, defensive and foul objects nested under stats, and builds one Player for
 * each entry of the players array. A missing group leaves its counters at zero. writeToParcel and
 * the Parcel constructor must move the fields in exactly the same order, because a Parcel carries
 * no field names, and the nested players travel through Player's own Parcelable code.
 */
package com.galvimex.andsportfive.bo.match.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchStats implements Parcelable {

    private static final String LOG_TAG = "[SportFive] MatchStats";

    public final static String TYPE_HOME = "home";
    public final static String TYPE_AWAY = "away";

    /**
     * Keys for the JSON fields. ID and ALIGNMENT sit at the top level and SCORE sits directly
     * under stats; every other key names a field inside one of the four groups.
     */
    private static final String ID = "id";
    private static final String SAVES = "saves";
    private static final String PASSES = "passes";
    private static final String SCORE = "score";
    private static final String WOODWORK_HITS = "woodwork_hits";
    private static final String DUELS = "duels";
    private static final String BALLS_WON = "ball_recovery";
    private static final String OPPONENT_WOODWORK_HITS = "opponent_woodwork_hits";
    private static final String BALLS_TOUCHED = "balls_touched";
    private static final String CROSSES = "crosses";
    private static final String ALIGNMENT = "alignment";
    public static final String DUELS_WON_IN_PERCENTAGE = "duels_won_in_percentage";
    public static final String ACCURATEPASSES_PASSES_IN_PERCENTAGE = "accurate_passes_in_percentage";
    private static final String ACCURATEPASSES_PASSES_OWN_HALF_IN_PERCENTAGE = "accurate_passes_back_zone_in_percentage";
    private static final String ACCURATEPASSES_PASSES_OPPONENT_HALF_IN_PERCENTAGE = "accurate_passes_fwd_zone_in_percentage";

    public static final String DUELS_WON = "duels_won";
    public static final String POSSESSION = "possession";

    public static final String SHOTS = "shots";
    public static final String SHOTS_ON_GOAL = "shots_on_goal";
    public static final String CORNERS = "corner_kicks";
    public static final String OFFSIDES = "offsides";
    public static final String FOULS = "fouls_committed";
    public static final String YELLOW_CARDS = "yellow_cards";
    public static final String YELLOW_RED_CARDS = "yellow_red_cards";
    public static final String RED_CARDS = "red_cards";
    public static final String POSESSION_MATCH_STREAM = "posession";

    /**
     * Names of the nested objects: stats sits under the root, and general, offensive, defensive
     * and foul sit under stats.
     */
    private static final String JSON_STATS = "stats";
    private static final String JSON_GENERAL = "general";
    private static final String JSON_OFFENSIVE = "offensive";
    private static final String JSON_DEFENSIVE = "defensive";
    private static final String JSON_FOUL = "foul";

    /**
     * Created here, so it already exists when either constructor body runs. The JSON constructor
     * appends to it in array order, and the Parcel constructor fills it through readTypedList.
     */
    public final ArrayList<Player> players = new ArrayList<Player>();

    public final int id;
    public final int score;
    public final int saves;
    public final int passes;
    public final int duelsWon;
    public final double possession;
    public final int ballsWon;
    public final int woodworkHits;
    public final int opponentWoodworkHits;
    public final int duels;
    public final int ballsTouched;
    public final int crosses;
    public final String alignment;
    public final double duelsWonInPercentage;
    public final double accuratePassesInPercentage;
    public final double accuratePassesOwnHalfInPercentage;
    public final double accuratePassesOpponentHalfInPercentage;
    
    public final int shotsOnGoal;
    public final int shots;
    public final int corners;
    public final int fouls;
    public final int offsides;
    public final int yellowCards;
    public final int yellowRedCards;
    public final int redCards;

    /**
     * Parses into locals first because each final field may be assigned only once and any group
     * may be absent; the locals start at zero, so a group that is missing leaves its counters at
     * zero.
     */
    public MatchStats(JSONObject json){
	double possession = 0;
	double duelsWonInPercentage = 0;
	double accuratePassesInPercentage = 0;
	double accuratePassesOwnHalfInPercentage = 0;
	double accuratePassesOpponentHalfInPercentage = 0;
	// woodWorkHitsAllShots is later stored in woodworkHits, and offSides in offsides.
	int woodWorkHitsAllShots = 0, fouls = 0, shots = 0, shotsOnGoal = 0, yellowCards = 0, yellowRedCards = 0, redCards = 0, corners = 0, offSides = 0, duelsWon = 0, score = 0, saves = 0, passes = 0, opponentWoodworkHits = 0, ballsTouched = 0, duels = 0, ballsWon = 0, crosses = 0;
	
	id = DataUtil.manageInt(json,ID);
	alignment = DataUtil.manageString( json, ALIGNMENT);

	JSONObject stats = json.optJSONObject( JSON_STATS );
	if(stats != null){
	    // Score is read with -1 as its fallback, unlike the other counters, but stays 0 when the
	    // stats object itself is absent; a caller therefore sees -1 for a missing score only when
	    // stats is present.
	    score = DataUtil.manageInt( stats, SCORE , -1);
	    JSONObject general = stats.optJSONObject( JSON_GENERAL );
	    if(general != null){
		duelsWon = DataUtil.manageInt( general, DUELS_WON , 0);
		passes = DataUtil.manageInt( general, PASSES , 0);
		possession = DataUtil.manageDouble( general, POSSESSION , 0);
		duelsWonInPercentage = DataUtil.manageDouble( general, DUELS_WON_IN_PERCENTAGE , 0);
		ballsTouched = DataUtil.manageInt( general, BALLS_TOUCHED , 0);
		duels = DataUtil.manageInt( general, DUELS , 0);
		// accurate passes
		accuratePassesInPercentage  = general.optDouble(ACCURATEPASSES_PASSES_IN_PERCENTAGE, 0.0d);
		accuratePassesOwnHalfInPercentage = general.optDouble(ACCURATEPASSES_PASSES_OWN_HALF_IN_PERCENTAGE, 0.0d);
		accuratePassesOpponentHalfInPercentage = general.optDouble(ACCURATEPASSES_PASSES_OPPONENT_HALF_IN_PERCENTAGE, 0.0d);
	    }

	    JSONObject offensive = stats.optJSONObject( JSON_OFFENSIVE );
	    if(offensive != null){
		shots = DataUtil.manageInt( offensive, SHOTS , 0);
		shotsOnGoal = DataUtil.manageInt( offensive, SHOTS_ON_GOAL , 0);
		corners = DataUtil.manageInt( offensive, CORNERS , 0);
		offSides = DataUtil.manageInt( offensive, OFFSIDES , 0);
		crosses = DataUtil.manageInt( offensive , CROSSES, 0);
		// woodworkHits comes from the offensive group, while opponentWoodworkHits is read from the
		// defensive group below.
		woodWorkHitsAllShots = DataUtil.manageInt( offensive ,WOODWORK_HITS, 0);
	    }

	    JSONObject defensive = stats.optJSONObject( JSON_DEFENSIVE );
	    if(defensive != null){
		saves = DataUtil.manageInt( defensive, SAVES , 0);
		// The ball_recovery key is stored as ballsWon.
		ballsWon = DataUtil.manageInt( defensive, BALLS_WON , 0);
		opponentWoodworkHits = DataUtil.manageInt( defensive , OPPONENT_WOODWORK_HITS, 0);
	    }

	    JSONObject foul = stats.optJSONObject( JSON_FOUL );
	    if(foul != null){
		fouls = DataUtil.manageInt( foul, FOULS , 0);
		yellowCards = DataUtil.manageInt( foul, YELLOW_CARDS , 0);
		yellowRedCards = DataUtil.manageInt( foul, YELLOW_RED_CARDS , 0);
		redCards = DataUtil.manageInt( foul, RED_CARDS , 0);
	    }
	}
	
	// initialize stats properties with the parsed values
	this.duelsWon = duelsWon;
	this.score = score;
	this.corners = corners;
	this.offsides = offSides;
	this.shots = shots;
	this.shotsOnGoal = shotsOnGoal;
	this.woodworkHits = woodWorkHitsAllShots;
	this.fouls = fouls;
	this.yellowCards = yellowCards;
	this.yellowRedCards = yellowRedCards;
	this.redCards = redCards;
	this.saves = saves;
	this.passes = passes;
	this.possession = possession;
	this.duelsWonInPercentage = duelsWonInPercentage;
	this.ballsTouched = ballsTouched;
	this.crosses = crosses;
	this.ballsWon = ballsWon;
	this.duels = duels;
	this.opponentWoodworkHits = opponentWoodworkHits;
	this.accuratePassesInPercentage = accuratePassesInPercentage;
	this.accuratePassesOwnHalfInPercentage = accuratePassesOwnHalfInPercentage;
	this.accuratePassesOpponentHalfInPercentage = accuratePassesOpponentHalfInPercentage;

	// Each array element becomes a Player in the same order; without a players array the list
	// stays empty.
	JSONArray playersJson = json.optJSONArray("players");
	if(playersJson!=null){
	    for(int i = 0; i < playersJson.length(); i++){
		players.add(new Player(playersJson.optJSONObject(i)));
	    }
	}
    }
    
    /**
     * Reads the values in the order writeToParcel writes them: id, alignment, the counters and
     * percentages, then the player list. Adding or moving a field needs the same change in both
     * methods, or every later value is read from the wrong slot.
     */
    public MatchStats(Parcel in){
	id = in.readInt();
	alignment = in.readString();
	duelsWon = in.readInt();
	score = in.readInt();
	shots = in.readInt();
	shotsOnGoal = in.readInt();
	corners = in.readInt();
	offsides = in.readInt();
	fouls = in.readInt();
	yellowCards = in.readInt();
	yellowRedCards = in.readInt();
	redCards = in.readInt();
	saves = in.readInt();
	passes = in.readInt();
	possession = in.readDouble();
	duelsWonInPercentage = in.readDouble();
	ballsTouched = in.readInt();
	crosses = in.readInt();
	woodworkHits = in.readInt();
	ballsWon = in.readInt();
	duels = in.readInt();
	opponentWoodworkHits = in.readInt();
	accuratePassesInPercentage = in.readDouble();
	accuratePassesOwnHalfInPercentage = in.readDouble();
	accuratePassesOpponentHalfInPercentage = in.readDouble();
	// Fills the existing final list through Player.CREATOR, so Player's own read and write order
	// must match as well.
	in.readTypedList(players, Player.CREATOR);
    }

    @Override
    public int describeContents(){
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
	dest.writeInt(id);
	dest.writeString(alignment);
	dest.writeInt(duelsWon);
	dest.writeInt(score);
	dest.writeInt(shots);
	dest.writeInt(shotsOnGoal);
	dest.writeInt(corners);
	dest.writeInt(offsides);
	dest.writeInt(fouls);
	dest.writeInt(yellowCards);
	dest.writeInt(yellowRedCards);
	dest.writeInt(redCards);
	dest.writeInt(saves);
	dest.writeInt(passes);
	dest.writeDouble(possession);
	dest.writeDouble(duelsWonInPercentage);
	dest.writeInt(ballsTouched);
	dest.writeInt(crosses);
	dest.writeInt(woodworkHits);
	dest.writeInt(ballsWon);
	dest.writeInt(duels);
	dest.writeInt(opponentWoodworkHits);
	dest.writeDouble(accuratePassesInPercentage);
	dest.writeDouble(accuratePassesOwnHalfInPercentage);
	dest.writeDouble(accuratePassesOpponentHalfInPercentage);
	// writeTypedList writes the count and then each Player without its class name, which is why
	// the reader has to pass Player.CREATOR explicitly.
	dest.writeTypedList(players);
    }

    /**
     * Android looks up this static field by name when it rebuilds a MatchStats from a Parcel.
     */
    public static Creator<MatchStats> CREATOR = new Creator<MatchStats>(){
	public MatchStats createFromParcel(Parcel in){
	    return new MatchStats(in);
	}

	public MatchStats[] newArray(int size){
	    return new MatchStats[size];
	}
    };

}
