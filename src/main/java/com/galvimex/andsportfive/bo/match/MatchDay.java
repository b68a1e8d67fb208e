/*
 * Holds a team's match-day flags and link. The JSON constructor reads "available", "live" and
 * "link", with both flags defaulting to false, and the no-argument constructor gives an empty
 * instance. The parcel methods store the flags as single bytes.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchDay implements Parcelable {

    public final boolean available;
    public final boolean live;
    public final String link;

    public MatchDay(JSONObject jsonObject) {
        available = DataUtil.manageBoolean(jsonObject, "available", false);
        live = DataUtil.manageBoolean(jsonObject, "live", false);
        link = DataUtil.manageString(jsonObject,  "link");
    }

    public MatchDay() {
        available = false;
        live = false;
        link = null;
    }

    /**
     * Must read in the order writeToParcel writes: available, live, then link.
     */
    protected MatchDay(Parcel in) {
        available = in.readByte() != 0;
        live = in.readByte() != 0;
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchDay> CREATOR = new Creator<MatchDay>() {
        @Override
        public MatchDay createFromParcel(Parcel in) {
            return new MatchDay(in);
        }

        @Override
        public MatchDay[] newArray(int size) {
            return new MatchDay[size];
        }
    };
}
