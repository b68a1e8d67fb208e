/*
 * Holds a division's id and name, built either from a JSON object or from a Parcel so it can be
 * passed between Android components; writeToParcel and the Parcel constructor keep the same field
 * order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Division implements Parcelable {

    public final int id;
    public final String name;

    public Division(JSONObject json){
        id = DataUtil.manageInt(json, "id");
        name = DataUtil.manageString(json, "name");
    }

    /**
     * Reads fields in the order writeToParcel writes them: the int id first, then the name string.
     */
    protected Division(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Division> CREATOR = new Creator<Division>() {
        @Override
        public Division createFromParcel(Parcel in) {
            return new Division(in);
        }

        @Override
        public Division[] newArray(int size) {
            return new Division[size];
        }
    };
}
