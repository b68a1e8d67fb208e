/*
 * Holds one poll answer option, built either from a server JSON object or from a Parcel. The JSON
 * constructor fills the four final fields, and writeToParcel and the Parcel constructor must
 * handle them in the same order (int, String, int, double) or a round trip would read the wrong
 * values.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Choice implements Parcelable {

    public final int id;
    public final String text;
    public final int votesCount;
    public final double votesPercentage;

    public Choice(final JSONObject jsonObject) {
        id = DataUtil.manageInt(jsonObject, "id");
        text = DataUtil.manageString(jsonObject, "text");
        // Only the two vote fields pass an explicit 0 fallback to DataUtil; id and text use the
        // plain overloads.
        votesCount = DataUtil.manageInt(jsonObject, "votes_count", 0);
        votesPercentage = DataUtil.manageDouble(jsonObject, "votes_percentage", 0d);
    }

    protected Choice(Parcel in) {
        id = in.readInt();
        text = in.readString();
        votesCount = in.readInt();
        votesPercentage = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(votesCount);
        dest.writeDouble(votesPercentage);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
