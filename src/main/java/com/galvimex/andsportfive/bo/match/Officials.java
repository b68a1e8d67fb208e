/*
 * Stores a match official's first and last name, read from a JSON object or a Parcel, and joins
 * them into one display name.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Locale;

import org.json.JSONObject;

public class Officials implements Parcelable {

    public static final String OFFICIAL_FIRSTNAME = "firstname";
    public static final String OFFICIAL_LASTNAME = "lastname";

    public static final Parcelable.Creator<Officials> CREATOR = new Parcelable.Creator<Officials>() {
        public Officials createFromParcel(final Parcel in) {
            return new Officials(in);
        }

        public Officials[] newArray(final int size) {
            return new Officials[size];
        }
    };
    public final String firstname;
    public final String lastname;

    public Officials(final JSONObject object) {
        firstname = DataUtil.manageString(object, OFFICIAL_FIRSTNAME);
        lastname = DataUtil.manageString(object, OFFICIAL_LASTNAME);
    }

    /**
     * Reads firstname and then lastname, matching writeToParcel.
     */
    protected Officials(Parcel in) {
        firstname = in.readString();
        lastname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(lastname);
    }

    /**
     * Joins the names with one space through String.format; a null part is printed as the text
     * null.
     */
    public String getRefereeName() {
        return String.format(Locale.GERMANY, "%s %s", firstname, lastname);
    }
}
