/*
 * Holds a match group's id and name, read from a JSON object through DataUtil or rebuilt from a
 * Parcel, so a group can be carried in Intents and Bundles.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Group implements Parcelable {

    public final int id;
    public final String name;

    public Group(JSONObject json){
        id = DataUtil.manageInt(json, "id");
        name = DataUtil.manageString(json, "name");
    }

    /**
     * Reads id, then name, the same order writeToParcel writes them. Changing one order without
     * the other mixes up the values.
     */
    protected Group(Parcel in) {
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

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
