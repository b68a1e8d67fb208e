/*
 * Holds one squad member's profile and statistics, filled once from a server JSON object and then
 * passed between Android components as a Parcelable. The JSON constructors read each field by key
 * through DataUtil, use the current time for a date that is missing or cannot be parsed, and wrap
 * the nested portrait object in a Portrait. The parcel constructor rebuilds the same state from
 * the stream that writeToParcel produces, so the two must keep an identical field order. Apart
 * from position, every field is final. The remaining methods derive display strings, a portrait
 * URL, starter status and a year count, and define equality by name.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Player implements Parcelable {

    private static final String ASSISTS = "assists";
    private static final String WEIGHT = "weight";
    private static final String YELLOW_CARDS = "yellow_cards";
    private static final String BIRTH_DATE = "date_of_birth";
    private static final String NICKNAME = "nickname";
    private static final String YELLOW_RED_CARDS = "yellow_red_cards";
    private static final String PORTRAIT_IMAGE = "portrait_image";
    private static final String IMAGE = "portrait_image_url";
    private static final String CARD_FRONT = "signature_card_front_image";
    private static final String CARD_BACK = "signature_card_back_image";
    private static final String LASTNAME = "lastname";
    private static final String SUBSTITUTIONS_OU = "substitutions_out";
    private static final String FIRSTNAME = "firstname";
    private static final String MINUTES_PLAYED = "minutes_played";
    private static final String ID = "id";
    private static final String GOALS = "goals";
    private static final String CAREER_MATCH_PLAYED = "career_matches_played";
    private static final String NATIONALITY = "nationality";
    private static final String HEIGHT = "height";
    private static final String MATCH_PLAYED = "matches_played";
    private static final String NAME = "name";
    private static final String CAREER_GOALS = "career_goals";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String SUBSTITUTIONS_IN = "substitutions_in";
    private static final String RED_CARDS = "red_cards";
    private static final String SHIRT = "uniform_number";
    private static final String ORIGINAL = "original";
    private static final String FORMATION = "formation_position";
    private static final String BIRTH_PLACE = "native_country";
    private static final String NATIVE_COUNTRY_FLAG = "nationality_country_flag";
    private static final String EXTERNAL_SHOP_URL = "external_shop_url";
    private static final String STATUS = "status";
    private static final String JOIN_DATE = "join_date";

    /**
     * Pattern is four-digit year, month and day joined by hyphens, in the default locale. As an
     * instance field it is initialised before either JSON constructor body runs, so both can use
     * it straight away.
     */
    private final SimpleDateFormat mOriginalDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The only status value isStarter accepts; any other value, including null, counts as not
     * starting.
     */
    public static final String STATUS_STARTER = "starter";


    /**
     * The only non-final field: the single-argument JSON constructor leaves it null, the other
     * JSON constructors set it, and it travels through the parcel first.
     */
    public String position;

    public final int assists;
    public final int weight;
    public final int yellow_cards;
    public final Date birth_date;
    public final String nickname;
    public final int yellow_red_cards;
    public final String image;
    public final Portrait portraitImage;
    public final String lastname;
    public final int substitutions_ou;
    public final String firstname;
    public final int minutes_played;
    public final long id;
    public final int goals;
    public final int career_match_played;
    public final String nationality;
    public final int height;
    public final int match_played;
    public final String name;
    public final int career_goals;
    public final long fk_team_id;
    public final int substitutions_in;
    public final int red_cards;
    public final int shirt;
    public final int formation;
    public final boolean isOfficial;
    public final String birthPlace;
    public final String urlCardFront;
    public final String urlCardBack;
    public final String countryFlag;
    public final String externalShopUrl;
    public final String status;
    public final Date joinDate;

    /**
     * Builds a player with no position and isOfficial false; otherwise it reads the same keys in
     * the same way as the three-argument constructor.
     */
    public Player(final JSONObject o) {
        assists = DataUtil.manageInt(o, ASSISTS);
        weight = DataUtil.manageInt(o, WEIGHT);
        yellow_cards = DataUtil.manageInt(o, YELLOW_CARDS);
        Date date;
        try {
            // Parses date_of_birth only when DataUtil returns a non-null string; a null value or a
            // parse exception leaves the current time instead. birth_date is therefore never null,
            // which writeToParcel relies on when it calls getTime.
            date = DataUtil.manageString(o, BIRTH_DATE) != null ? mOriginalDateFormat.parse(DataUtil.manageString(o, BIRTH_DATE)) : new Date();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        birth_date = date;
        nickname = DataUtil.manageString(o, NICKNAME);
        yellow_red_cards = DataUtil.manageInt(o, YELLOW_RED_CARDS);
        image = DataUtil.manageString(o, IMAGE);
        lastname = DataUtil.manageString(o, LASTNAME);
        substitutions_ou = DataUtil.manageInt(o, SUBSTITUTIONS_OU);
        firstname = DataUtil.manageString(o, FIRSTNAME);
        minutes_played = DataUtil.manageInt(o, MINUTES_PLAYED);
        id = DataUtil.manageLong(o, ID);
        goals = DataUtil.manageInt(o, GOALS);
        career_match_played = DataUtil.manageInt(o, CAREER_MATCH_PLAYED);
        nationality = DataUtil.manageString(o, NATIONALITY);
        height = DataUtil.manageInt(o, HEIGHT);
        match_played = DataUtil.manageInt(o, MATCH_PLAYED);
        name = DataUtil.manageString(o, NAME);
        career_goals = DataUtil.manageInt(o, CAREER_GOALS);
        fk_team_id = DataUtil.manageLong(o, FK_TEAM_ID);
        substitutions_in = DataUtil.manageInt(o, SUBSTITUTIONS_IN);
        red_cards = DataUtil.manageInt(o, RED_CARDS);
        // Unlike the other counters, shirt and formation pass an explicit fallback argument, 0 and
        // -1 respectively.
        shirt = DataUtil.manageInt(o, SHIRT, 0);
        formation = DataUtil.manageInt(o, FORMATION, -1);
        birthPlace = DataUtil.manageString(o, BIRTH_PLACE);
        urlCardFront = DataUtil.manageString(o, CARD_FRONT, ORIGINAL);
        urlCardBack = DataUtil.manageString(o, CARD_BACK, ORIGINAL);
        countryFlag = DataUtil.manageString(o, NATIVE_COUNTRY_FLAG);
        externalShopUrl = DataUtil.manageString(o, EXTERNAL_SHOP_URL);
        status = DataUtil.manageString(o, STATUS);
        Date joinDate = new Date();
        try {
            // If parsing throws for any reason, joinDate keeps the current time assigned just
            // above, so like birth_date it is never null.
            joinDate = mOriginalDateFormat.parse(DataUtil.manageString(o, Player.JOIN_DATE));
        } catch (Exception e) {
            // nothing to do
        }
        this.joinDate = joinDate;
        position = null;
        isOfficial = false;
        // optJSONObject yields null when the key is absent or is not an object. Portrait then
        // stores null for every size, so portraitImage itself is still a real object.
        JSONObject jsonImage = o.optJSONObject(PORTRAIT_IMAGE);
        portraitImage = new Portrait(jsonImage);
    }


    /**
     * Delegates with isOfficial set to false.
     */
    public Player(final JSONObject o, final String position) {
        this(o, position, false);

    }

    /**
     * Reads the same keys as the single-argument constructor but keeps the given position and
     * official flag; a change to the parsing has to be made in both constructors.
     */
    public Player(final JSONObject o, final String position, boolean isOfficial) {
        this.position = position;
        assists = DataUtil.manageInt(o, ASSISTS);
        weight = DataUtil.manageInt(o, WEIGHT);
        yellow_cards = DataUtil.manageInt(o, YELLOW_CARDS);

        Date date;
        try {
            date = DataUtil.manageString(o, BIRTH_DATE) != null ? mOriginalDateFormat.parse(DataUtil.manageString(o, BIRTH_DATE)) : new Date();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        birth_date = date;
        nickname = DataUtil.manageString(o, NICKNAME);
        yellow_red_cards = DataUtil.manageInt(o, YELLOW_RED_CARDS);
        image = DataUtil.manageString(o, IMAGE);
        lastname = DataUtil.manageString(o, LASTNAME);
        substitutions_ou = DataUtil.manageInt(o, SUBSTITUTIONS_OU);
        firstname = DataUtil.manageString(o, FIRSTNAME);
        minutes_played = DataUtil.manageInt(o, MINUTES_PLAYED);
        id = DataUtil.manageLong(o, ID);
        goals = DataUtil.manageInt(o, GOALS);
        career_match_played = DataUtil.manageInt(o, CAREER_MATCH_PLAYED);
        nationality = DataUtil.manageString(o, NATIONALITY);
        height = DataUtil.manageInt(o, HEIGHT);
        match_played = DataUtil.manageInt(o, MATCH_PLAYED);
        name = DataUtil.manageString(o, NAME);
        career_goals = DataUtil.manageInt(o, CAREER_GOALS);
        fk_team_id = DataUtil.manageLong(o, FK_TEAM_ID);
        substitutions_in = DataUtil.manageInt(o, SUBSTITUTIONS_IN);
        red_cards = DataUtil.manageInt(o, RED_CARDS);
        shirt = DataUtil.manageInt(o, SHIRT, 0);
        formation = DataUtil.manageInt(o, FORMATION, -1);
        birthPlace = DataUtil.manageString(o, BIRTH_PLACE);
        urlCardFront = DataUtil.manageString(o, CARD_FRONT, ORIGINAL);
        urlCardBack = DataUtil.manageString(o, CARD_BACK, ORIGINAL);
        countryFlag = DataUtil.manageString(o, NATIVE_COUNTRY_FLAG);
        externalShopUrl = DataUtil.manageString(o, EXTERNAL_SHOP_URL);
        status = DataUtil.manageString(o, STATUS);
        Date joinDate = new Date();
        try {
            joinDate = mOriginalDateFormat.parse(DataUtil.manageString(o, JOIN_DATE));
        } catch (Exception e) {
            // nothing to do
        }

        this.joinDate = joinDate;
        this.isOfficial = isOfficial;
        JSONObject jsonImage = o.optJSONObject(PORTRAIT_IMAGE);
        portraitImage = new Portrait(jsonImage);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order that the Parcel constructor reads back one for one; adding, removing
     * or moving a write without the same change there shifts every later value. isOfficial goes as
     * a single byte, and both dates go last as epoch milliseconds.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(position);
        dest.writeInt(assists);
        dest.writeInt(weight);
        dest.writeInt(yellow_cards);
        dest.writeString(nickname);
        dest.writeInt(yellow_red_cards);
        dest.writeString(image);
        // writeParcelable also records the class name, which the reader resolves with Portrait's
        // class loader.
        dest.writeParcelable(portraitImage, flags);
        dest.writeString(lastname);
        dest.writeInt(substitutions_ou);
        dest.writeString(firstname);
        dest.writeInt(minutes_played);
        dest.writeLong(id);
        dest.writeInt(goals);
        dest.writeInt(career_match_played);
        dest.writeString(nationality);
        dest.writeInt(height);
        dest.writeInt(match_played);
        dest.writeString(name);
        dest.writeInt(career_goals);
        dest.writeLong(fk_team_id);
        dest.writeInt(substitutions_in);
        dest.writeInt(red_cards);
        dest.writeInt(shirt);
        dest.writeInt(formation);

        dest.writeString(birthPlace);
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeString(urlCardFront);
        dest.writeString(urlCardBack);
        dest.writeString(countryFlag);
        dest.writeString(externalShopUrl);
        dest.writeString(status);
        dest.writeLong(birth_date.getTime());
        dest.writeLong(joinDate.getTime());
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Each date comes back as a new Date holding
     * the same millisecond instant.
     */
    protected Player(final Parcel in) {
        position = in.readString();
        assists = in.readInt();
        weight = in.readInt();
        yellow_cards = in.readInt();
        nickname = in.readString();
        yellow_red_cards = in.readInt();
        image = in.readString();
        portraitImage = in.readParcelable(Portrait.class.getClassLoader());
        lastname = in.readString();
        substitutions_ou = in.readInt();
        firstname = in.readString();
        minutes_played = in.readInt();
        id = in.readLong();
        goals = in.readInt();
        career_match_played = in.readInt();
        nationality = in.readString();
        height = in.readInt();
        match_played = in.readInt();
        name = in.readString();
        career_goals = in.readInt();
        fk_team_id = in.readLong();
        substitutions_in = in.readInt();
        red_cards = in.readInt();
        shirt = in.readInt();
        formation = in.readInt();
        birthPlace = in.readString();
        isOfficial = in.readByte() != 0;
        urlCardFront = in.readString();
        urlCardBack = in.readString();
        countryFlag = in.readString();
        externalShopUrl = in.readString();
        status = in.readString();
        birth_date = new Date(in.readLong());
        joinDate = new Date(in.readLong());
    }

    /**
     * Android finds this static field by name to rebuild single players and player arrays from a
     * parcel.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(final Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(final int size) {
            return new Player[size];
        }
    };

    /**
     * Builds a short form from the first letter of firstname, a dot and lastname; for example,
     * firstname "Anna" and lastname "Berg" give "A. Berg". Returns null when firstname is null or
     * empty, and never reads the nickname field.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(firstname)) {
            return String.format(Locale.GERMAN, "%s. %s", firstname.substring(0, 1), lastname);
        }

        return null;
    }

    /**
     * Joins firstname and lastname with one space, for example "Anna Berg"; returns null when
     * firstname is null or empty.
     */
    public String getFullName() {
        if (!TextUtils.isEmpty(firstname)) {
            return String.format(Locale.GERMAN, "%s %s", firstname, lastname);
        }

        return null;
    }

    public boolean isStarter() {
        return STATUS_STARTER.equals(status);
    }

    /**
     * Players are equal when both firstname and lastname match, compared with TextUtils.equals,
     * where two nulls count as equal. Id, team and statistics play no part, so two records with
     * the same names compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Player) {
            final Player player = (Player) obj;
            return TextUtils.equals(player.firstname, firstname)
                    && TextUtils.equals(player.lastname, lastname);
        }

        return false;
    }

    /**
     * Returns the raw name field, not the combined first and last name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Wraps birth_date and the given epoch-millisecond instant in default-zone Calendars and
     * passes them to AppHelper.getYearsBetween, birth date first. When the birth date had fallen
     * back to the construction time, the result is measured from that moment.
     */
    public int getNumberYears(long date) {
        Calendar birthDateCalendar = Calendar.getInstance();
        birthDateCalendar.setTime(birth_date);
        Calendar gameDateCalendar = Calendar.getInstance();
        gameDateCalendar.setTimeInMillis(date);
        return AppHelper.getYearsBetween(birthDateCalendar, gameDateCalendar);
    }

    /**
     * Prefers the original-size URL from the nested portrait object and falls back to the
     * portrait_image_url string when that is null or empty. The null check also covers a Player
     * whose portrait came back null from a parcel.
     */
    public String getPortraitImage() {
        if (portraitImage != null && !TextUtils.isEmpty(portraitImage.original)) {
            return portraitImage.original;
        } else {
            return image;
        }
    }
}
