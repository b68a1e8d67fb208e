/*
 * Gson model of the match-day "data" object, with Parcel support. It holds the live flag, the
 * widget, activities and galleries links, and start and end strings. writeToParcel and the parcel
 * constructor must handle the six fields in the same order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MatchDayDataContainer implements Parcelable {
    @SerializedName("live")
    public boolean live;

    @SerializedName("matchday_widget_link")
    public String matchdayWidgetLink;

    @SerializedName("activities_link")
    private String activitiesLink;

    @SerializedName("galleries_link")
    private String galleriesLink;

    /**
     * Start and end stay raw strings; nothing here parses them.
     */
    @SerializedName("starts_at")
    private String startsAt;

    @SerializedName("ends_at")
    private String endsAt;


    protected MatchDayDataContainer(Parcel in) {
        byte tmpLive = in.readByte();
        // writeToParcel stores true as 1 and false as 2, so reading 1 gives true and 2 gives
        // false.
        live = tmpLive == 0 ? null : tmpLive == 1;
        matchdayWidgetLink = in.readString();
        activitiesLink = in.readString();
        galleriesLink = in.readString();
        startsAt = in.readString();
        endsAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (live ? 1 : 2));
        dest.writeString(matchdayWidgetLink);
        dest.writeString(activitiesLink);
        dest.writeString(galleriesLink);
        dest.writeString(startsAt);
        dest.writeString(endsAt);
    }

    /**
     * Prints all six fields under the label MatchDayContainer.
     */
    @Override
    public String toString() {
        return "MatchDayContainer{" +
                "live=" + live +
                ", matchdayWidgetLink='" + matchdayWidgetLink + '\'' +
                ", activitiesLink='" + activitiesLink + '\'' +
                ", galleriesLink='" + galleriesLink + '\'' +
                ", startsAt='" + startsAt + '\'' +
                ", endsAt='" + endsAt + '\'' +
                '}';
    }

    public static final Creator<MatchDayDataContainer> CREATOR = new Creator<MatchDayDataContainer>() {
        @Override
        public MatchDayDataContainer createFromParcel(Parcel in) {
            return new MatchDayDataContainer(in);
        }

        @Override
        public MatchDayDataContainer[] newArray(int size) {
            return new MatchDayDataContainer[size];
        }
    };
}
