/*
 * Holds one EPG entry for a match as public fields filled by Gson from snake_case keys:
 * broadcaster name, local start time, light and dark logo URL and category, a link rel and href,
 * and a country. EPGMatch groups these entries by matchId. The Parcel order differs from the order
 * in which the fields are declared.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EPGModel implements Parcelable {

    /**
     * Reads matchId first, then the strings: light logo, dark logo, broadcaster, start time, link
     * rel, link href, country. A new field must go in at the same position here and in
     * writeToParcel.
     */
    protected EPGModel(Parcel in) {
        matchId = in.readInt();
        lightLogoUrl = in.readString();
        lightLogoCategory = in.readString();
        darkLogoUrl = in.readString();
        darkLogoCategory = in.readString();
        broadcasterName = in.readString();
        localStartDateTime = in.readString();
        linkRel = in.readString();
        linkHref = in.readString();
        country = in.readString();
    }

    @SerializedName("link_href")
    public String linkHref;

    @SerializedName("link_rel")
    public String linkRel;

    @SerializedName("dark_logo_url")
    public String darkLogoUrl;

    @SerializedName("light_logo_url")
    public String lightLogoUrl;

    /**
     * EPGMatch compares this with a Match's match_id to decide which entries belong to that match.
     * If the key is missing from the JSON, it stays 0.
     */
    @SerializedName("match_id")
    public int matchId;

    @SerializedName("broadcaster_name")
    public String broadcasterName;

    @SerializedName("light_logo_category")
    public String lightLogoCategory;

    @SerializedName("dark_logo_category")
    public String darkLogoCategory;

    @SerializedName("local_start_date_time")
    public String localStartDateTime;

    @SerializedName("country")
    public String country;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(matchId);
        dest.writeString(lightLogoUrl);
        dest.writeString(lightLogoCategory);
        dest.writeString(darkLogoUrl);
        dest.writeString(darkLogoCategory);
        dest.writeString(broadcasterName);
        dest.writeString(localStartDateTime);
        dest.writeString(linkRel);
        dest.writeString(linkHref);
        dest.writeString(country);
    }

    public static final Creator<EPGModel> CREATOR = new Creator<EPGModel>() {
        @Override
        public EPGModel createFromParcel(Parcel in) {
            return new EPGModel(in);
        }

        @Override
        public EPGModel[] newArray(int size) {
            return new EPGModel[size];
        }
    };
}
