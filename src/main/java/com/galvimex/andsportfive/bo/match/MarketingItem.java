/*
 * Holds a marketing entry's name, link URL and image URL, parsed from a JSON object or restored
 * from a Parcel; the three strings are written and read in the same order: name, url, imageUrl.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MarketingItem implements Parcelable{

    public final String name;
    public final String url;
    public final String imageUrl;

    /**
     * Maps the JSON keys "name", "url" and "image_url" onto the fields; imageUrl is the only one
     * whose key spelling differs.
     */
    public MarketingItem(JSONObject json) {
        name = DataUtil.manageString(json, "name");
        url = DataUtil.manageString(json, "url");
        imageUrl = DataUtil.manageString(json, "image_url");
    }

    protected MarketingItem(Parcel in) {
        name = in.readString();
        url = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarketingItem> CREATOR = new Creator<MarketingItem>() {
        @Override
        public MarketingItem createFromParcel(Parcel in) {
            return new MarketingItem(in);
        }

        @Override
        public MarketingItem[] newArray(int size) {
            return new MarketingItem[size];
        }
    };
}
