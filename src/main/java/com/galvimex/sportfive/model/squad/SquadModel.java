/*
 * Describes one squad member, player or official, as Gson maps it from JSON, with identity,
 * position, body data, season and career statistics, and card and portrait images. It is
 * Parcelable: the Parcel constructor and writeToParcel must keep the same field order, with the
 * three SquadImage objects appended last. Most statistics stay as raw strings. Getters add
 * fallbacks: portrait prefers the original-size image, nickname falls back to name, and card URLs
 * resolve to the original size. Birthdate parsing for age and date uses the "yyyy-MM-dd" pattern
 * with a new formatter on each call.
 */
package com.galvimex.sportfive.model.squad;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.util.AppHelper;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SquadModel implements Parcelable {
    /**
     * getPosition returns the raw position_regular string, so a match against these constants
     * needs the exact spelling and case.
     */
    public static final String POSITION_GOALKEEPER = "goalie";
    public static final String POSITION_DEFENDER = "defenseman";
    public static final String POSITION_MIDFIELDER = "mid-fielder";
    public static final String POSITION_FORWARD = "forward";

    @SerializedName("id")
    private long id;
    @SerializedName("url")
    private String url;
    @SerializedName("name")
    private String name;
    @SerializedName("date_of_birth")
    private String birthdate;
    @SerializedName("nickname")
    private String nickname;
    /**
     * An int with no uniform_number key stays 0.
     */
    @SerializedName("uniform_number")
    private int numberInt;
    @SerializedName("position_regular")
    private String position;
    /**
     * Kept apart from position. Only this field decides isOfficial, and only position is used for
     * the position filter.
     */
    @SerializedName("position")
    private String positionOfficial;
    /**
     * Public and written directly by Gson. getPotraitImage uses it only when no original-size
     * portrait image is present.
     */
    @SerializedName("portrait_image_url")
    public String potraitImage;
    @SerializedName("nationality_country_flag")
    private String nationalityCountryFlag;
    /**
     * Height and weight default to 0 when absent, which is indistinguishable from a real zero.
     */
    @SerializedName("height")
    private int heightInt;
    @SerializedName("weight")
    private int weightInt;
    @SerializedName("matches_played")
    private String matches_played;
    @SerializedName("goals")
    private String goals;
    @SerializedName("career_matches_played")
    private String career_matches_played;
    @SerializedName("career_goals")
    private String career_goals;
    @SerializedName("yellow_cards")
    private String yellow_cards;
    @SerializedName("yellow_red_cards")
    private String yellow_red_cards;
    @SerializedName("red_cards")
    private String red_cards;
    @SerializedName("minutes_played")
    private String minutes_played;
    @SerializedName("substitutions_in")
    private String substitutions_in;
    @SerializedName("substitutions_out")
    private String substitutions_out;
    @SerializedName("assists")
    private String assists;
    @SerializedName("rank")
    private String rank;
    @SerializedName("nationality")
    private String nationality;
    @SerializedName("native_country")
    private String nativeCountry;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("signature_card_front_image")
    private SquadImage urlCardFront;
    @SerializedName("signature_card_back_image")
    private SquadImage urlCardBack;
    @SerializedName("portrait_image")
    private SquadImage allImage;

    /**
     * Reads values in exactly writeToParcel's order. Adding a field means inserting it at the same
     * place on both sides, or every later value is misread.
     */
    protected SquadModel(Parcel in) {
        id = in.readLong();
        url = in.readString();
        name = in.readString();
        birthdate = in.readString();
        nickname = in.readString();
        numberInt = in.readInt();
        position = in.readString();
        positionOfficial = in.readString();
        potraitImage = in.readString();
        nationalityCountryFlag = in.readString();
        heightInt = in.readInt();
        weightInt = in.readInt();
        matches_played = in.readString();
        goals = in.readString();
        career_matches_played = in.readString();
        career_goals = in.readString();
        yellow_cards = in.readString();
        yellow_red_cards = in.readString();
        red_cards = in.readString();
        minutes_played = in.readString();
        substitutions_in = in.readString();
        substitutions_out = in.readString();
        assists = in.readString();
        rank = in.readString();
        nationality = in.readString();
        nativeCountry = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        joinDate = in.readString();
        // The SquadImage class loader lets the parcel recreate the image. A null written by
        // writeParcelable comes back as null.
        urlCardFront = in.readParcelable(SquadImage.class.getClassLoader());
        urlCardBack = in.readParcelable(SquadImage.class.getClassLoader());
        allImage = in.readParcelable(SquadImage.class.getClassLoader());
    }

    public static final Creator<SquadModel> CREATOR = new Creator<SquadModel>() {
        @Override
        public SquadModel createFromParcel(Parcel in) {
            return new SquadModel(in);
        }

        @Override
        public SquadModel[] newArray(int size) {
            return new SquadModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(birthdate);
        dest.writeString(nickname);
        dest.writeInt(numberInt);
        dest.writeString(position);
        dest.writeString(positionOfficial);
        dest.writeString(potraitImage);
        dest.writeString(nationalityCountryFlag);
        dest.writeInt(heightInt);
        dest.writeInt(weightInt);
        dest.writeString(matches_played);
        dest.writeString(goals);
        dest.writeString(career_matches_played);
        dest.writeString(career_goals);
        dest.writeString(yellow_cards);
        dest.writeString(yellow_red_cards);
        dest.writeString(red_cards);
        dest.writeString(minutes_played);
        dest.writeString(substitutions_in);
        dest.writeString(substitutions_out);
        dest.writeString(assists);
        dest.writeString(rank);
        dest.writeString(nationality);
        dest.writeString(nativeCountry);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(joinDate);
        // The three images go last and in this order: front card, back card, portrait, as the
        // constructor expects.
        dest.writeParcelable(urlCardFront, flags);
        dest.writeParcelable(urlCardBack, flags);
        dest.writeParcelable(allImage, flags);
    }

    /**
     * With "portrait_image": {"original": "a.jpg"} and "portrait_image_url": "b.jpg", this returns
     * "a.jpg". If the object or its original entry is null, it returns "b.jpg", which may itself
     * be null.
     */
    public String getPotraitImage() {
        if (allImage != null && allImage.getOriginalImage() != null) {
            return allImage.getOriginalImage();
        } else {
            return potraitImage;
        }
    }

    public int getHeightInt() {
        return heightInt;
    }

    public int getWeightInt() {
        return weightInt;
    }

    public int getNumberInt() {
        return numberInt;
    }

    /**
     * getMatches and getMatchesPlayed return the same field, as do the other paired statistic
     * getters below.
     */
    public String getMatches() {
        return matches_played;
    }

    public String getGoals() {
        return goals;
    }

    public String getCareerMatches() {
        return career_matches_played;
    }

    public String getCareerGoals() {
        return career_goals;
    }

    public String getYellow() {
        return yellow_cards;
    }

    public String getAssists() {
        return assists;
    }

    public String getYellowRed() {
        return yellow_red_cards;
    }

    public String getRed() {
        return red_cards;
    }

    public String getMinutesPlayed() {
        return minutes_played;
    }

    public String getSubstitutionsIn() {
        return substitutions_in;
    }

    public String getSubstitutionsOut() {
        return substitutions_out;
    }

    public String getNationalityCountryFlag() {
        return nationalityCountryFlag;
    }

    /**
     * Only the original size of the card image is exposed. Returns null when the card object is
     * absent or has no original entry.
     */
    public String getUrlCardFront() {
        return urlCardFront != null ? urlCardFront.getOriginalImage() : null;
    }

    public String getUrlCardBack() {
        return urlCardBack != null ? urlCardBack.getOriginalImage() : null;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getPosition() {
        return position;
    }

    public String getMatchesPlayed() {
        return matches_played;
    }

    public String getCareer_matches_played() {
        return career_matches_played;
    }

    public String getCareer_goals() {
        return career_goals;
    }

    public String getYellowCards() {
        return yellow_cards;
    }

    public String getYellowRedCards() {
        return yellow_red_cards;
    }

    public String getRedCards() {
        return red_cards;
    }

    public String getMinutes_played() {
        return minutes_played;
    }

    public String getSubstitutions_in() {
        return substitutions_in;
    }

    public String getSubstitutions_out() {
        return substitutions_out;
    }

    public String getRank() {
        return rank;
    }

    /**
     * Only null falls back to name; an empty nickname string is returned as is.
     */
    public String getNickname() {
        return nickname != null ? nickname : name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getNativeCountry() {
        return nativeCountry;
    }

    public String getJoinDate() {
        return joinDate;
    }

    /**
     * True whenever the JSON carried a "position" key with a non-null value, whatever the regular
     * position holds.
     */
    public boolean isOfficial() {
        return positionOfficial != null;
    }

    /**
     * Computes whole years from birthdate to nowMillis through AppHelper.getYearsBetween. A null
     * or malformed birthdate makes parse throw; the exception is only printed, and dateOfBirth
     * keeps the current time. The result is then measured from this moment to nowMillis.
     */
    public int getPlayerBirthDayAge(long nowMillis) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar dateOfBirth = Calendar.getInstance();
        try {
            // Parsing is lenient by default, so "1995-13-01" rolls over to 1 January 1996 instead
            // of failing.
            dateOfBirth.setTime(sdf.parse(birthdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar today = Calendar.getInstance();
        // The caller supplies "now" as milliseconds, and the default time zone of
        // Calendar.getInstance is used for both dates.
        today.setTimeInMillis(nowMillis);
        return AppHelper.getYearsBetween(dateOfBirth, today);
    }

    /**
     * Returns null for a missing or unparseable birthdate. parse reads only a leading match, so
     * "1995-07-03T10:00" still yields 3 July 1995.
     */
    public Date getPlayerDateOfBirth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        if (birthdate == null) {
            return null;
        }
        try {
            return sdf.parse(birthdate);
        } catch (ParseException e) {
            return null;
        }
    }
}
