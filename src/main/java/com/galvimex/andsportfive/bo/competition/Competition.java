/*
 * Holds one competition parsed from JSON, with its id, round count, seasons link, name, handle and
 * a logo string, and moves it across a Parcel. Absent keys read through optInt and optString
 * become 0 or an empty string.
 */
package com.galvimex.andsportfive.bo.competition;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Competition implements Parcelable {

    public enum CompetitionType {
        BUNDESLIGA, POKAL, RELEGATION, EURO_CUPS
    }

    public final int id;
    public final int numberOfRounds;
    public final String seasonLink;
    public final String name;
    /**
     * Filled from the JSON key "handle".
     */
    public final String hanlde;
    public final String logo;


    public Competition(JSONObject obj) {
        id = obj.optInt("id");
        numberOfRounds = obj.optInt("number_of_rounds");
        seasonLink = obj.optString("seasons_link");
        name = obj.optString("name");
        hanlde = obj.optString("handle");
        logo = DataUtil.manageString(obj, "logo", "medium");
    }

    protected Competition(Parcel in) {
        id = in.readInt();
        numberOfRounds = in.readInt();
        name = in.readString();
        seasonLink = in.readString();
        hanlde = in.readString();
        logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name before seasonLink, unlike the order used in the JSON constructor. The Parcel
     * constructor reads in this same order, and the two must change together because values are
     * read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(numberOfRounds);
        dest.writeString(name);
        dest.writeString(seasonLink);
        dest.writeString(hanlde);
        dest.writeString(logo);
    }

    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel in) {
            return new Competition(in);
        }

        @Override
        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };
}
