/*
 * Immutable menu entry holding an id, an icon resource number, a label and two optional URLs, and
 * it can be sent through a Parcel. The shorter constructors fill the URLs they do not take with
 * null. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.galvimex.andsportfive.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuChildItem implements Parcelable {
    public final int id;
    public final int icon;
    public final String text;
    public final String iconUrl;
    public final String openUrl;

    public MenuChildItem(final int id,
                         final int icon,
                         final String text) {
        // Both URLs are null here.
        this(id, icon, text, null, null);
    }

    public MenuChildItem(final int id,
                         final int icon,
                         final String text,
                         final String openUrl) {
        // openUrl is kept, but iconUrl becomes null.
        this(id, icon, text, null, openUrl);
    }

    public MenuChildItem(final int id,
                         final int icon,
                         final String text,
                         final String iconUrl,
                         final String openUrl) {
        this.id = id;
        this.icon = icon;
        this.text = text;
        this.iconUrl = iconUrl;
        this.openUrl = openUrl;
    }

    /**
     * Reads id, text, icon, iconUrl, openUrl, the same order as writeToParcel; changing one side
     * without the other shifts every later field.
     */
    public MenuChildItem(Parcel in) {
        id = in.readInt();
        text = in.readString();
        icon = in.readInt();
        iconUrl = in.readString();
        openUrl = in.readString();
    }

    public static Creator<MenuChildItem> CREATOR = new Creator<MenuChildItem>() {
        public MenuChildItem createFromParcel(Parcel in) {
            return new MenuChildItem(in);
        }

        public MenuChildItem[] newArray(int size) {
            return new MenuChildItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(icon);
        dest.writeString(iconUrl);
        dest.writeString(openUrl);
    }
}
