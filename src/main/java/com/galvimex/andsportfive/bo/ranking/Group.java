/*
 * Ranking group filled by Gson from the id and name keys and compared by value, so equal groups
 * match in sets and maps.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Group)) {
            return false;
        }
        final Group group = (Group) o;
        return id == group.id && TextUtils.equals(name, group.name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, with a null name counting as 0, so equal
        // groups hash alike.
        return 31 * id + (name != null ? name.hashCode() : 0);
    }
}
