/*
 * Describes a club in a ranking by its id, a link and an optional Emblem, parsed from JSON or a
 * Parcel. The club id is handed to the Emblem constructor, which may pick a different logo URL
 * based on it.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Club implements Parcelable {

    private final static String ID = "id";
    private final static String LINK = "link";
    private final static String EMBLEM = "emblem";

    public final long id;
    public final String link;
    public final Emblem emblem;

    public Club(final JSONObject jsonObject) {
        id = DataUtil.manageLong(jsonObject, ID);
        link = DataUtil.manageString(jsonObject, LINK);

        final JSONObject emblemObject = jsonObject.optJSONObject(EMBLEM);
        // optJSONObject returns null when "emblem" is missing or not an object, leaving emblem
        // null; writeParcelable and readParcelable pass that null through.
        if (emblemObject != null) {
            emblem = new Emblem(id, emblemObject);
        } else {
            emblem = null;
        }
    }

    public Club(Parcel in) {
        id = in.readLong();
        link = in.readString();
        // Order must mirror writeToParcel: long id, then link, then emblem.
        emblem = in.readParcelable(Emblem.class.getClassLoader());
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(link);
        dest.writeParcelable(emblem, flags);
    }
}
