/*
 * Holds the URLs of one portrait image in four sizes, read from the keys original, medium, small
 * and mini of a JSON object and carried as a Parcelable. A null JSON object gives an instance
 * whose four fields are all null, so Player can always create one and test the fields instead.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Portrait implements Parcelable {

    private static final String MINI = "mini";
    private static final String MEDIUM = "medium";
    private static final String SMALL = "small";
    private static final String ORIGINAL = "original";

    public final String original;

    public final String medium;

    public final String small;

    public final String mini;


    public Portrait(final JSONObject json) {
        if (json != null) {
            original = DataUtil.manageString(json, ORIGINAL);
            medium = DataUtil.manageString(json, MEDIUM);
            small = DataUtil.manageString(json, SMALL);
            mini = DataUtil.manageString(json, MINI);
        } else {
            original = null;
            medium = null;
            small = null;
            mini = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(original);
        dest.writeString(medium);
        dest.writeString(small);
        dest.writeString(mini);
    }

    /**
     * Reads in the order writeToParcel wrote: original, medium, small, mini; both sides must
     * change together.
     */
    protected Portrait(final Parcel in) {
        original = in.readString();
        medium = in.readString();
        small = in.readString();
        mini = in.readString();
    }

    public static final Creator<Portrait> CREATOR = new Creator<Portrait>() {
        @Override
        public Portrait createFromParcel(final Parcel in) {
            return new Portrait(in);
        }

        @Override
        public Portrait[] newArray(final int size) {
            return new Portrait[size];
        }
    };
}
