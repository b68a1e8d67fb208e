/*
 * Represents one calendar event that is parsed from JSON and passed around as a Parcelable, and it
 * exposes its start time through DateInterface. Start and end times are each parsed by trying an
 * offset-bearing pattern first and a UTC pattern with a literal Z second, with epoch 0 as the
 * fallback. The start is kept as a Date and the end as epoch milliseconds. Category strings from
 * the JSON are collected into a list that isRequiredCategory searches.
 */
package com.galvimex.andsportfive.bo.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.DateInterface;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarEvent implements Parcelable, DateInterface {

    public final static String CATEGORY_TYPE_MANUAL = "Manual";
    public final static String CATEGORY_TYPE_BIRTHDAY = "Geburtstag";
    public final static String CATEGORY_TYPE_PUBLIC = "Oeffentlichkeit";

    public final int id;
    public final String title;
    public final String uid;
    public final boolean allDay;
    public final String description;
    public final Date startTime;
    public final long endTime;
    public final String location;
    public final String geo;
    /**
     * Initialized at declaration, so both constructors start with an empty list. The JSON
     * constructor appends to it, and the Parcel constructor lets readStringList fill it.
     */
    public final List<String> categories = new ArrayList<>();

    public CalendarEvent(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        uid = obj.optString("uid");
        allDay = obj.optBoolean("day_long", false);
        location = DataUtil.manageString(obj, "location");
        description = DataUtil.manageString(obj, "description");
        geo = DataUtil.manageString(obj, "geo");
        // df reads a numeric zone offset from the string. utcdf expects a literal trailing Z and
        // is set to UTC, because that quoted letter gives the parser no offset to apply.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat utcdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate;
        try {
            // If neither pattern matches, including when "starts_at" is missing and optString
            // yields an empty string, the start falls back to epoch 0 so the final field is always
            // assigned.
            startDate = df.parse(obj.optString("starts_at"));
        } catch (ParseException e) {
            try {
                startDate = utcdf.parse(obj.optString("starts_at"));
            } catch (ParseException e1) {
                startDate = new Date(0);
            }
        }
        Date endDate;
        try {
            endDate = df.parse(obj.optString("ends_at"));
        } catch (Exception e) {
            try {
                endDate = utcdf.parse(obj.optString("ends_at"));
            } catch (ParseException e1) {
                endDate = new Date(0);
            }
        }
        startTime = startDate;
        endTime = endDate.getTime();

        // A missing "categories" array leaves the list empty. Otherwise each element is added in
        // order through optString.
        JSONArray categories = obj.optJSONArray("categories");
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                this.categories.add(categories.optString(i));
            }
        }
    }

    /**
     * Returns true when any stored category equals the argument ignoring case, so "geburtstag"
     * matches CATEGORY_TYPE_BIRTHDAY. A null argument returns false.
     */
    public boolean isRequiredCategory(String category) {
        if (category != null && categories != null) {
            for (String existingCategory : categories) {
                if (category.equalsIgnoreCase(existingCategory)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected CalendarEvent(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        uid = in.readString();
        startTime = new Date(in.readLong());
        endTime = in.readLong();
        // allDay travels as an int, 1 for true and 0 for false, matching writeInt in
        // writeToParcel.
        allDay = in.readInt() > 0;
        location = in.readString();
        geo = in.readString();
        in.readStringList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(uid);
        dest.writeLong(startTime.getTime());
        dest.writeLong(endTime);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeString(location);
        dest.writeString(geo);
        dest.writeStringList(categories);
    }

    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            return new CalendarEvent(in);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };

    @Override
    public Date getDate() {
        return startTime;
    }
}
