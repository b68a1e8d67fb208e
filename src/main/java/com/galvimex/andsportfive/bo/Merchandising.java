/*
 * Mutable Parcelable holding a merchandising item's name, image URL and page URL. Neither
 * constructor sets name, so it stays null unless a caller assigns the public field. Parceling
 * keeps all three strings.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchandising implements Parcelable {

    public String name;
    public String imageUrl;
    public String pageUrl;

    public Merchandising() {
    }

    public Merchandising(String imageUrl, String pageUrl) {
        this.imageUrl = imageUrl;
        this.pageUrl = pageUrl;
    }

    /**
     * Reads imageUrl, pageUrl and name, matching writeToParcel; a new field must be added to both
     * in the same position.
     */
    protected Merchandising(Parcel in) {
        imageUrl = in.readString();
        pageUrl = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(pageUrl);
        dest.writeString(name);
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Merchandising> CREATOR = new Parcelable.Creator<Merchandising>() {

        @Override
        public Merchandising createFromParcel(final Parcel source) {
            return new Merchandising(source);
        }

        @Override
        public Merchandising[] newArray(final int size) {
            return new Merchandising[size];
        }
    };
}
