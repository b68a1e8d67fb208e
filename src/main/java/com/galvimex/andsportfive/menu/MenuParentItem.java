/*
 * Menu group with an id, icon, label, a mutable count and a list of child items, and it can be
 * sent through a Parcel together with its children.
 */
package com.galvimex.andsportfive.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuParentItem implements Parcelable {
    public final int id;
    public final int icon;
    public final String text;
    /**
     * The reference is final, so children are only added in place, through addItem or
     * readTypedList.
     */
    public final ArrayList<MenuChildItem> children = new ArrayList<>();
    public int count;

    public MenuParentItem(final int id,
                   final int icon,
                   final String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Field order must match writeToParcel: id, text, icon, count, then the child list.
     */
    public MenuParentItem(Parcel in) {
        id = in.readInt();
        text = in.readString();
        icon = in.readInt();
        count = in.readInt();
        // Appends into the already-created empty list and uses MenuChildItem's own parcel format
        // for each child.
        in.readTypedList(children, MenuChildItem.CREATOR);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static Creator<MenuParentItem> CREATOR = new Creator<MenuParentItem>() {
        public MenuParentItem createFromParcel(Parcel in) {
            return new MenuParentItem(in);
        }

        public MenuParentItem[] newArray(int size) {
            return new MenuParentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(icon);
        dest.writeInt(count);
        dest.writeTypedList(children);
    }

    public void addItem(MenuChildItem menuChildItem) {
        children.add(menuChildItem);
    }
}
