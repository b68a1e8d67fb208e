/*
 * Models one entry of a match timeline, such as a goal, card, substitution, corner, comment or
 * period marker, built either from a server JSON object or from an Android Parcel. The JSON
 * constructor copies flat keys into final fields. It also builds the incoming and outgoing
 * substitution players and an optional team list, and turns the time string into epoch
 * milliseconds that getItemDate exposes. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order. The is* and penalty* predicates classify the event by
 * comparing event_type, card_type or outcome with the string constants.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two events are equal when their ids match, and their ItemDateable date is the parsed time in
 * milliseconds.
 */
public class MatchEvent implements Parcelable, ItemDateable {
    public final static String TYPE = "type";
    /**
     * isLineUp compares TYPE_LINEUP with event_type, while TYPE_PENALTY and TYPE_GAME_END are
     * compared with card_type and the scored and saved values with outcome.
     */
    public static final String TYPE_LINEUP = "lineup_complete_event";
    public static final String TYPE_PENALTY = "penalty";
    public static final String TYPE_PENALTY_SAVED = "saved";
    public static final String TYPE_PENALTY_SCORED = "scored";
    public static final String TYPE_GAME_END = "event-end";
    /**
     * Each event kind has a plain value and a comment variant, and each value is matched by
     * exactly one predicate against event_type.
     */
    public static final String SUBSTITUTION_EVENT = "substitution_event";
    public static final String SUBSTITUTION_COMMENT_EVENT = "substitution_comment_event";
    public static final String GOAL_EVENT = "goal_event";
    public static final String GOAL_COMMENT_EVENT = "goal_comment_event";
    public static final String CARD_EVENT = "card_event";
    public static final String CARD_COMMENT_EVENT = "card_comment_event";
    public static final String COMMENT_EVENT = "comment_event";
    public static final String INJURY_TIME_EVENT = "injury_time_announcement_event";
    public static final String INJURY_TIME_COMMENT_EVENT = "injury_time_announcement_comment_event";
    public static final String TIME_TABLE_EVENT = "timetable_action_event";
    public static final String TIME_TABLE_COMMENT_EVENT = "timetable_action_comment_event";
    public static final String OUTCOME = "outcome";
    public static final String CORNER_EVENT = "corner_event";
    public static final String CORNER_COMMENT_EVENT = "corner_comment_event";
    public static final String ATTENDANCE_EVENT = "attendance_figure_event";
    public static final String ATTENDANCE_COMMENT_EVENT = "attendance_figure_comment_event";
    /**
     * Card subtypes are compared with card_type case-insensitively, so a value such as RED-CARD
     * also counts as a red card.
     */
    private static final String YELLOW_RED_CARD = "yellowred-card";
    private static final String YELLOW_CARD_TYPE = "yellow-card";
    private static final String RED_CARD_TYPE = "red-card";
    /**
     * JSON key names read by the JSON constructor; CARD_TYPE and the public TYPE hold the same
     * key, which feeds card_type.
     */
    private static final String EVENT_PICTURE = "send_as_notification";
    private static final String EVENT_PERIOD = "period";
    private static final String EVENT_PERIOD_ELAPSED = "event_period_elapsed";
    private static final String EVENT_ELAPSED = "minutes_elapsed";
    private static final String INJURY_TIME_ELAPSED = "injury_time_elapsed";
    private static final String EVENT_TITLE = "title";
    private static final String EVENT_COMMENT = "comment";
    private static final String EVENT_TYPE = "event_type";
    private static final String EVENT_TEAMS = "teams";
    private static final String TIME = "time";
    private static final String FK_TEAM_ID = "team_id";
    private static final String FK_CLUB_ID = "club_id";
    private static final String FK_MATCH_ID = "match_id";
    private static final String COMMENTING_CLUB_ID = "commenting_club_id";
    private static final String GOAL_PLAYER_ID = "player_id";
    private static final String GOAL_ASSIST_ID = "assisting_player_id";
    private static final String FINAL_SCORE = "final_score";
    private static final String OPPONENT_FINAL_SCORE = "opponent_final_score";
    private static final String GOAL_TYPE = "goal_type";
    private static final String GOAL_NAME = "goal_name";
    private static final String CARD_TYPE = "type";
    private static final String ORIGINAL_PLAYER_FIRSTNAME = "original_player_firstname";
    private static final String ORIGINAL_PLAYER_LASTNAME = "original_player_lastname";
    private static final String ORIGINAL_PLAYER_UNIFORM_NUMBER = "original_player_uniform_number";
    private static final String ORIGINAL_PLAYER_IMAGE_URL = "original_player_portrait_image_url";
    private static final String ORIGINAL_PLAYER_ID = "original_player_id";
    private static final String REPLACING_PLAYER_FIRSTNAME = "replacing_player_firstname";
    private static final String REPLACING_PLAYER_LASTNAME = "replacing_player_lastname";
    private static final String REPLACING_PLAYER_UNIFORM_NUMBER = "replacing_player_uniform_number";
    private static final String REPLACING_PLAYER_IMAGE_URL = "replacing_player_portrait_image_url";
    private static final String REPLACING_PLAYER_ID = "replacing_player_id";
    private static final String PLAYER_FIRSTNAME = "player_firstname";
    private static final String PLAYER_LASTNAME = "player_lastname";
    private static final String PLAYER_UNIFORM_NUMBER = "player_uniform_number";
    private static final String PLAYER_PORTRAIT_IMAGE_URL = "player_portrait_image_url";
    private static final String TEAM_NAME = "team_name";
    /**
     * Period markers are matched against card_type, not event_type.
     */
    private static final String PERIOD_START = "period-start";
    private static final String PERIOD_END = "period-end";
    private static final String GOAL_ASSIST_NAME = "goal_assist_name";
    private static final String CARD_PLAYER_NAME = "card_player_name";
    private static final String RECIPIENT_ID = "recipient_id";
    private static final String RECIPIENT_TYPE = "recipient_type";
    /**
     * The first argument is a minute followed by an apostrophe; the extended form adds a second
     * line with the added minutes, for example 45 and 2 give 45' and then + 2'.
     */
    private static final String TIME_ELAPSED = "%1$d'";
    private static final String TIME_ELAPSED_WITH_EXTRA_FORMAT = "%1$d'\n+ %2$d'";
    /**
     * Android rebuilds parcelled instances through this static CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<MatchEvent> CREATOR = new Creator<MatchEvent>() {
        @Override
        public MatchEvent createFromParcel(Parcel source) {
            return new MatchEvent(source);
        }

        @Override
        public MatchEvent[] newArray(int size) {
            return new MatchEvent[size];
        }
    };
    /**
     * Filled from the injury_time_elapsed key.
     */
    public final int ttable_injury_elapsed;
    public final long fk_match_id;
    public final int event_period;
    /**
     * Boxed so that a null value can survive a parcel round trip; writeToParcel encodes it as a
     * three-state byte.
     */
    public final Boolean send_as_notification;
    public final String event_type;
    public final String outcome;
    public final String goal_assist_name;
    public final String event_comment;
    public final int event_period_elapsed;
    /**
     * These annotations only steer Gson; both constructors here assign the fields directly from
     * the key constants.
     */
    @SerializedName("type")
    public final String card_type;
    @SerializedName("goal_type")
    public final String goal_type;
    public final String goal_name;
    public final long goal_assist_id;
    public final long fk_team_id;
    @SerializedName("club_id")
    public final long fk_club_id;
    public final long goal_player_id;
    public final String card_player_name;
    @SerializedName("minutes_elapsed")
    public final int event_elapsed;
    public final String event_title;
    public final int id;
    /**
     * Null when the JSON has no teams array; the parcel round trip keeps that null.
     */
    public final ArrayList<MatchEventTeams> event_teams;
    public final String time;
    public final int commentingClubId;
    public final int final_score;
    public final int opponent_final_score;
    /**
     * Epoch milliseconds parsed from time, or the construction instant when parsing fails.
     */
    public final long date;
    /**
     * Built from the same two keys as firstname and lastname, joined by one space.
     */
    public final String goal_player_full_name;
    public final String firstname;
    public final String lastname;
    public final String team_name;
    public final String playerImageUrl;
    public final String playerShirtNumber;
    public final MatchEventPlayer substitutionInPlayer;
    public final MatchEventPlayer substitutionOutPlayer;
    public final int recipientId;
    public final String recipientType;
    /**
     * Instance field initializers run before constructor bodies, so this formatter is ready when
     * the JSON constructor parses time; it is never parcelled, and each instance creates its own.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    /**
     * Mutable and never read from JSON; it is still written to and read from the parcel, so a
     * value set by a caller survives a round trip.
     */
    public int sub_mode = 0;

    public MatchEvent(final JSONObject object) {
        ttable_injury_elapsed = DataUtil.manageInt(object, INJURY_TIME_ELAPSED);
        fk_match_id = DataUtil.manageLong(object, FK_MATCH_ID);
        event_period = DataUtil.manageInt(object, EVENT_PERIOD);
        send_as_notification = DataUtil.manageBoolean(object, false, EVENT_PICTURE);
        event_type = DataUtil.manageString(object, EVENT_TYPE);
        outcome = DataUtil.manageString(object, OUTCOME);
        goal_assist_name = DataUtil.manageString(object, GOAL_ASSIST_NAME);
        event_comment = DataUtil.manageString(object, EVENT_COMMENT);
        event_period_elapsed = DataUtil.manageInt(object, EVENT_PERIOD_ELAPSED);
        card_type = DataUtil.manageString(object, CARD_TYPE);
        goal_type = DataUtil.manageString(object, GOAL_TYPE);
        goal_name = DataUtil.manageString(object, GOAL_NAME);
        goal_assist_id = DataUtil.manageLong(object, GOAL_ASSIST_ID);
        fk_team_id = DataUtil.manageLong(object, FK_TEAM_ID);
        fk_club_id = DataUtil.manageLong(object, FK_CLUB_ID);
        goal_player_id = DataUtil.manageLong(object, GOAL_PLAYER_ID);
        card_player_name = DataUtil.manageString(object, CARD_PLAYER_NAME);
        event_elapsed = DataUtil.manageInt(object, EVENT_ELAPSED);
        event_title = DataUtil.manageString(object, EVENT_TITLE);
        id = DataUtil.manageInt(object, "id");
        // Unlike id and the other ints, this call passes -1 as an extra argument, and the score
        // fields below pass 0 the same way.
        commentingClubId = DataUtil.manageInt(object, COMMENTING_CLUB_ID, -1);
        goal_player_full_name = DataUtil.manageString(object, PLAYER_FIRSTNAME) + " " + DataUtil.manageString(object, PLAYER_LASTNAME);
        firstname = DataUtil.manageString(object, PLAYER_FIRSTNAME);
        lastname = DataUtil.manageString(object, PLAYER_LASTNAME);
        final_score = DataUtil.manageInt(object, FINAL_SCORE, 0);
        opponent_final_score = DataUtil.manageInt(object, OPPONENT_FINAL_SCORE, 0);
        team_name = DataUtil.manageString(object, TEAM_NAME);
        playerShirtNumber = DataUtil.manageString(object, PLAYER_UNIFORM_NUMBER);
        playerImageUrl = DataUtil.manageString(object, PLAYER_PORTRAIT_IMAGE_URL);
        // Both substitution players are built for every event kind. Their names come from
        // optString, and a missing shirt number becomes -1 through the optInt default.
        long replacingPlayerId = DataUtil.manageLong(object, REPLACING_PLAYER_ID);
        String replacingPlayerFirstName = object.optString(REPLACING_PLAYER_FIRSTNAME);
        String replacingPlayerLastName = object.optString(REPLACING_PLAYER_LASTNAME);
        String replacingPlayerImageUrl = object.optString(REPLACING_PLAYER_IMAGE_URL);
        int replacingPlayerUniformNumber = object.optInt(REPLACING_PLAYER_UNIFORM_NUMBER, -1);
        substitutionInPlayer = new MatchEventPlayer(
                replacingPlayerId,
                replacingPlayerFirstName,
                replacingPlayerLastName,
                replacingPlayerImageUrl,
                replacingPlayerUniformNumber
        );
        // optJSONArray gives null when the key is absent or is not an array; otherwise each entry
        // becomes one MatchEventTeams, in array order.
        JSONArray teamArray = object.optJSONArray(EVENT_TEAMS);
        if (teamArray != null) {
            ArrayList<MatchEventTeams> teams = new ArrayList<>();
            for (int i = 0; i < teamArray.length(); i++) {
                JSONObject teamObject = teamArray.optJSONObject(i);
                teams.add(new MatchEventTeams(teamObject));
            }
            event_teams = teams;
        } else {
            event_teams = null;
        }
        time = DataUtil.manageString(object, TIME);
        long originalPlayerId = DataUtil.manageLong(object, ORIGINAL_PLAYER_ID);
        String originalPlayerFirstName = object.optString(ORIGINAL_PLAYER_FIRSTNAME);
        String originalPlayerLastName = object.optString(ORIGINAL_PLAYER_LASTNAME);
        String originalPlayerImageUrl = object.optString(ORIGINAL_PLAYER_IMAGE_URL);
        int originalPlayerUniformNumber = object.optInt(ORIGINAL_PLAYER_UNIFORM_NUMBER, -1);
        substitutionOutPlayer = new MatchEventPlayer(
                originalPlayerId,
                originalPlayerFirstName,
                originalPlayerLastName,
                originalPlayerImageUrl,
                originalPlayerUniformNumber
        );
        // optInt yields 0 when recipient_id is missing.
        recipientId = object.optInt(RECIPIENT_ID);
        recipientType = object.optString(RECIPIENT_TYPE);
        // Any exception from parsing, for instance when time is missing or does not fit the
        // pattern, falls back to the current moment, so such events sort at construction time.
        Date date;
        try {
            date = mDateFormat.parse(time);
        } catch (final Exception e) {
            date = new Date();
        }

        this.date = date.getTime();
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, outcome comes after
     * team_name here, unlike in the JSON constructor, and sub_mode sits between event_elapsed and
     * event_title. Any mismatch shifts every later field.
     */
    protected MatchEvent(Parcel in) {
        ttable_injury_elapsed = in.readInt();
        fk_match_id = in.readLong();
        event_period = in.readInt();
        event_type = in.readString();
        goal_assist_name = in.readString();
        event_comment = in.readString();
        // The byte means 0 for null, 1 for true and 2 for false, mirroring the encoding in
        // writeToParcel.
        byte tmpSend_as_notification = in.readByte();
        send_as_notification = tmpSend_as_notification == 0 ? null : tmpSend_as_notification == 1;
        event_period_elapsed = in.readInt();
        card_type = in.readString();
        goal_type = in.readString();
        goal_name = in.readString();
        goal_assist_id = in.readLong();
        fk_team_id = in.readLong();
        fk_club_id = in.readLong();
        goal_player_id = in.readLong();
        card_player_name = in.readString();
        event_elapsed = in.readInt();
        sub_mode = in.readInt();
        event_title = in.readString();
        id = in.readInt();
        // createTypedArrayList returns null when a null list was written, so event_teams stays
        // null after a round trip.
        event_teams = in.createTypedArrayList(MatchEventTeams.CREATOR);
        time = in.readString();
        commentingClubId = in.readInt();
        final_score = in.readInt();
        opponent_final_score = in.readInt();
        date = in.readLong();
        goal_player_full_name = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        team_name = in.readString();
        outcome = in.readString();
        playerImageUrl = in.readString();
        playerShirtNumber = in.readString();
        // readParcelable needs a class loader that can find MatchEventPlayer, because
        // writeParcelable stores the class name before the data.
        substitutionInPlayer = in.readParcelable(MatchEventPlayer.class.getClassLoader());
        substitutionOutPlayer = in.readParcelable(MatchEventPlayer.class.getClassLoader());
        recipientId = in.readInt();
        recipientType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the parcel layout, and the Parcel constructor reads it back in the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ttable_injury_elapsed);
        dest.writeLong(fk_match_id);
        dest.writeInt(event_period);
        dest.writeString(event_type);
        dest.writeString(goal_assist_name);
        dest.writeString(event_comment);
        // A null Boolean writes 0, true writes 1 and false writes 2.
        dest.writeByte((byte) (send_as_notification == null ? 0 : send_as_notification ? 1 : 2));
        dest.writeInt(event_period_elapsed);
        dest.writeString(card_type);
        dest.writeString(goal_type);
        dest.writeString(goal_name);
        dest.writeLong(goal_assist_id);
        dest.writeLong(fk_team_id);
        dest.writeLong(fk_club_id);
        dest.writeLong(goal_player_id);
        dest.writeString(card_player_name);
        dest.writeInt(event_elapsed);
        dest.writeInt(sub_mode);
        dest.writeString(event_title);
        dest.writeInt(id);
        // A null event_teams is written as a null list marker rather than failing.
        dest.writeTypedList(event_teams);
        dest.writeString(time);
        dest.writeInt(commentingClubId);
        dest.writeInt(final_score);
        dest.writeInt(opponent_final_score);
        dest.writeLong(date);
        dest.writeString(goal_player_full_name);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(team_name);
        dest.writeString(outcome);
        dest.writeString(playerImageUrl);
        dest.writeString(playerShirtNumber);
        dest.writeParcelable(substitutionInPlayer, flags);
        dest.writeParcelable(substitutionOutPlayer, flags);
        dest.writeInt(recipientId);
        dest.writeString(recipientType);
    }

    /**
     * Applies a format chosen by the caller to event_elapsed under the German locale; the format
     * must consume one integer, so "%d." with 67 yields "67.".
     */
    public String getEventFormattedMinute(final String format) {

        return String.format(Locale.GERMANY, format, event_elapsed);
    }

    /**
     * @return formatted time
     */
    public String getTimeToDisplay() {
        // A negative minute counts as no time to show and yields an empty string.
        if (event_elapsed < 0) {
            return "";
        }
        // Only periods 1 to 4 are handled, and any other period falls through to the empty string
        // at the end.
        switch (event_period) {
            case 1:
                // First
                if (event_elapsed > 45) {
                    // For example, minute 47 gives 45 plus 47 % 45 = 2, shown as 45' and + 2'.
                    return String.format(Locale.ENGLISH, TIME_ELAPSED_WITH_EXTRA_FORMAT, 45, event_elapsed % 45);
                }
                return String.format(Locale.ENGLISH, TIME_ELAPSED, event_elapsed);
            case 2:
                // Second
                if (event_elapsed > 90) {
                    // The extra minutes come from modulo 45, so minute 93 gives 93 % 45 = 3, shown
                    // as 90' and + 3'.
                    return String.format(Locale.ENGLISH, TIME_ELAPSED_WITH_EXTRA_FORMAT, 90, event_elapsed % 45);
                }
                return String.format(Locale.ENGLISH, TIME_ELAPSED, event_elapsed);
            case 3:
                // Overtime
                if (event_elapsed > 105) {
                    // The extra minutes here come from subtraction, so minute 108 gives 105' and +
                    // 3'.
                    return String.format(Locale.ENGLISH, TIME_ELAPSED_WITH_EXTRA_FORMAT, 105, event_elapsed - 105);
                }
                return String.format(Locale.ENGLISH, TIME_ELAPSED, event_elapsed);
            case 4:
                // Overtime second
                if (event_elapsed > 120) {
                    // Minute 123 gives 120' and + 3'; minutes up to 120 print as a single value.
                    return String.format(Locale.ENGLISH, TIME_ELAPSED_WITH_EXTRA_FORMAT, 120, event_elapsed - 120);
                }
                return String.format(Locale.ENGLISH, TIME_ELAPSED, event_elapsed);
        }
        return "";
    }

    /**
     * TextUtils.equals returns false when event_type is null, because the constants are never
     * null.
     */
    public boolean isCommentEvent() {
        return TextUtils.equals(event_type, COMMENT_EVENT);
    }

    public boolean isTimeTableEvent() {
        return TextUtils.equals(event_type, TIME_TABLE_EVENT);
    }

    public boolean isTimeTableCommentEvent() {
        return TextUtils.equals(event_type, TIME_TABLE_COMMENT_EVENT);
    }

    public boolean isSubstitution() {
        return TextUtils.equals(event_type, SUBSTITUTION_EVENT);
    }

    public boolean isSubstitutionComment() {
        return TextUtils.equals(event_type, SUBSTITUTION_COMMENT_EVENT);
    }

    public boolean isCornerEvent() {
        return TextUtils.equals(event_type, CORNER_EVENT);
    }

    public boolean isCornerEventComment() {
        return TextUtils.equals(event_type, CORNER_COMMENT_EVENT);
    }

    public boolean isAttendanceFigureEvent() {
        return TextUtils.equals(event_type, ATTENDANCE_EVENT);
    }

    public boolean isAttendanceFigureCommentEvent() {
        return TextUtils.equals(event_type, ATTENDANCE_COMMENT_EVENT);
    }

    public boolean isInjuryTimeEvent() {
        return TextUtils.equals(event_type, INJURY_TIME_EVENT);
    }

    public boolean isInjuryTimeCommentEvent() {
        return TextUtils.equals(event_type, INJURY_TIME_COMMENT_EVENT);
    }

    /**
     * Penalties are recognised through card_type, which is read from the type key, not through
     * event_type.
     */
    public boolean isPenalty() {
        return TextUtils.equals(card_type, TYPE_PENALTY);
    }

    /**
     * Both penalty outcome checks read outcome, so a penalty with no outcome is neither scored nor
     * saved.
     */
    public boolean penaltyScored() {
        return TextUtils.equals(outcome, TYPE_PENALTY_SCORED);
    }

    public boolean penaltySaved() {
        return TextUtils.equals(outcome, TYPE_PENALTY_SAVED);
    }

    public boolean isGoal() {
        return TextUtils.equals(event_type, GOAL_EVENT);
    }

    public boolean isGoalComment() {
        return TextUtils.equals(event_type, GOAL_COMMENT_EVENT);
    }

    public boolean isCard() {
        return TextUtils.equals(event_type, CARD_EVENT);
    }

    public boolean isCardComment() {
        return TextUtils.equals(event_type, CARD_COMMENT_EVENT);
    }

    /**
     * The constant is the receiver of equalsIgnoreCase, so a null card_type returns false instead
     * of throwing.
     */
    public boolean isRedCard() {
        return RED_CARD_TYPE.equalsIgnoreCase(card_type);
    }

    public boolean isYellowCard() {
        return YELLOW_CARD_TYPE.equalsIgnoreCase(card_type);
    }

    public boolean isYellowRedCard() {
        return YELLOW_RED_CARD.equalsIgnoreCase(card_type);
    }

    public boolean isPeriodStart() {
        return TextUtils.equals(card_type, PERIOD_START);
    }

    public boolean isPeriodEnd() {
        return TextUtils.equals(card_type, PERIOD_END);
    }

    /**
     * Period start, period end and game end all come from card_type.
     */
    public boolean isGameEnd() {
        return TextUtils.equals(card_type, TYPE_GAME_END);

    }

    public boolean isLineUp() {
        return TextUtils.equals(event_type, TYPE_LINEUP);
    }

    /**
     * Only id decides equality, so two events with the same id but different content are equal.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MatchEvent && this.id == ((MatchEvent) o).id;
    }

    @Override
    public long getItemDate() {
        return date;
    }
}
