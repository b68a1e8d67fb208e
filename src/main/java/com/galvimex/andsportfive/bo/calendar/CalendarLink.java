/*
 * Carries a calendar link entry with an id, a title, an ics value and a link. These are read from
 * JSON with optInt and optString, so absent keys become 0 or an empty string. writeToParcel and
 * the Parcel constructor keep the same field order, and toString joins the title and the link.
 */
package com.galvimex.andsportfive.bo.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CalendarLink implements Parcelable {

    public final int id;
    public final String title;
    public final String ics;
    public final String link;


    public CalendarLink(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        ics = obj.optString("ics");
        link = obj.optString("link");
    }

    protected CalendarLink(Parcel in) {
        id = in.readInt();
        title = in.readString();
        ics = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(ics);
        dest.writeString(link);
    }

    public static final Creator<CalendarLink> CREATOR = new Creator<CalendarLink>() {
        @Override
        public CalendarLink createFromParcel(Parcel in) {
            return new CalendarLink(in);
        }

        @Override
        public CalendarLink[] newArray(int size) {
            return new CalendarLink[size];
        }
    };

    @Override
    public String toString() {
        return title + " : " +link;
    }
}
