/*
 * Describes one selectable news category, parsed from a JSON object with "id", "name" and "type"
 * keys, and passed between components as a Parcelable.
 */
package com.galvimex.andsportfive.bo.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class NewsFilter implements Parcelable {

    /**
     * Values that type is compared against. isNews matches TYPE_NEWS while ignoring case.
     */
    public static final String TYPE_NEWS = "NewsItemCategory";
    public static final String TYPE_VIDEO = "VideoCategory";

    public static final Creator<NewsFilter> CREATOR
            = new Creator<NewsFilter>() {
        public NewsFilter createFromParcel(Parcel in) {
            return new NewsFilter(in);
        }

        public NewsFilter[] newArray(int size) {
            return new NewsFilter[size];
        }
    };

    public final int id;
    public final String name;
    public final String type;

    public NewsFilter(JSONObject object) {
        id = DataUtil.manageInt(object, "id");
        name = DataUtil.manageString(object, "name");
        type = DataUtil.manageString(object, "type");
    }

    /**
     * Reads id, name and type in the order writeToParcel writes them.
     */
    protected NewsFilter(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(type);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The method is called on the constant, so a null type returns false instead of throwing.
     * "newsitemcategory" also counts as news.
     */
    public boolean isNews() {
        return TYPE_NEWS.equalsIgnoreCase(type);
    }
}
