/*
 * Keeps the string under the JSON key medium for a news image. It is read through DataUtil or
 * restored from a Parcel, so it can be passed between components.
 */
package com.galvimex.andsportfive.bo.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class NewsImageSize implements Parcelable {

    private static final String MEDIUM = "medium";

    public static final Parcelable.Creator<NewsImageSize> CREATOR
            = new Parcelable.Creator<NewsImageSize>() {
        public NewsImageSize createFromParcel(Parcel in) {
            return new NewsImageSize(in);
        }

        public NewsImageSize[] newArray(int size) {
            return new NewsImageSize[size];
        }
    };

    public final String medium;

    public NewsImageSize(JSONObject object) {
        medium = DataUtil.manageString(object, MEDIUM);
    }

    /**
     * The parcel carries only this one string, so this single readString must stay matched with
     * the single writeString in writeToParcel.
     */
    public NewsImageSize(Parcel in) {
        medium = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(medium);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
