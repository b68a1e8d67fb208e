/*
 * Describes a venue read from JSON and passed between Android components as a Parcelable. The JSON
 * constructor takes id, name, website, seats, roof and surface from the top level. City, street,
 * coordinates and postal code come from a nested address object when one is present, and from the
 * top level otherwise. The parcel constructor reads the eleven values back in the order
 * writeToParcel wrote them.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Stadium implements Parcelable {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String WEBSITE = "url";
    private static final String SEATS = "seats";

    /**
     * ROOF and ADDRESS are the only keys visible outside this class.
     */
    public static final String ROOF = "roof";
    private static final String SURFACE = "surface";
    private static final String CITY = "city";
    private static final String STREET = "street";
    public static final String ADDRESS = "address";
    private static final String STADIUM_LAT = "lat";
    private static final String STADIUM_LNG = "lng";
    private static final String POSTAL_CODE = "postal_code";

    public final long id;
    public final String postalCode;
    public final String name;
    public final String website;
    public final String stadium_surface;
    public final String city;
    public final String street;
    public final double longitude;
    public final double latitude;
    public final int seats;
    public final String roof;

    public Stadium(final JSONObject o) {
        id = DataUtil.manageLong(o, ID);
        name = DataUtil.manageString(o, NAME);
        website = DataUtil.manageString(o, WEBSITE);
        seats = DataUtil.manageInt(o, SEATS);
        roof = DataUtil.manageString(o, ROOF);
        stadium_surface = DataUtil.manageString(o, SURFACE);
        // optJSONObject returns null when address is absent or not an object, which selects the
        // flat layout below; both branches read the same five keys, only from different objects.
        final JSONObject address = o.optJSONObject(ADDRESS);
        if (address != null) {
            city = DataUtil.manageString(address, CITY);
            street = DataUtil.manageString(address, STREET);
            longitude = DataUtil.manageDouble(address, STADIUM_LNG);
            latitude = DataUtil.manageDouble(address, STADIUM_LAT);
            postalCode = DataUtil.manageString(address, POSTAL_CODE);
        } else {
            city = DataUtil.manageString(o, CITY);
            street = DataUtil.manageString(o, STREET);
            longitude = DataUtil.manageDouble(o, STADIUM_LNG);
            latitude = DataUtil.manageDouble(o, STADIUM_LAT);
            postalCode = DataUtil.manageString(o, POSTAL_CODE);
        }
    }

    /**
     * Parcel order differs from the JSON read order: roof and postal code come after the
     * coordinates. Each read must keep matching its write in writeToParcel.
     */
    public Stadium(final Parcel in) {
        id = in.readLong();
        name = in.readString();
        website = in.readString();
        seats = in.readInt();
        stadium_surface = in.readString();
        city = in.readString();
        street = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        roof = in.readString();
        postalCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(website);
        dest.writeInt(seats);
        dest.writeString(stadium_surface);
        dest.writeString(city);
        dest.writeString(street);
        // Longitude goes before latitude here and in the reader; swapping only one side would
        // silently exchange the coordinates.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(roof);
        dest.writeString(postalCode);
    }

    public static final Creator<Stadium> CREATOR = new Creator<Stadium>() {
        @Override
        public Stadium createFromParcel(final Parcel in) {
            return new Stadium(in);
        }

        @Override
        public Stadium[] newArray(final int size) {
            return new Stadium[size];
        }
    };

}
