/*
 * Carries a club's id, link and emblem as filled in by Gson, and lets Android pass the club
 * between components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.squad.SquadImage;

public class ClubModel implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("link")
    private String link;

    @SerializedName("emblem")
    private SquadImage emblem;

    /**
     * Reads id, then link, then emblem. Any reordering here or in writeToParcel must be made in
     * the other method too, or values shift into the wrong fields.
     */
    protected ClubModel(Parcel in) {
        id = in.readInt();
        link = in.readString();
        // SquadImage's class loader lets the nested Parcelable be resolved when it is read back.
        emblem = in.readParcelable(SquadImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(link);
        dest.writeParcelable(emblem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubModel> CREATOR = new Creator<ClubModel>() {
        @Override
        public ClubModel createFromParcel(Parcel in) {
            return new ClubModel(in);
        }

        @Override
        public ClubModel[] newArray(int size) {
            return new ClubModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public SquadImage getEmblem() {
        return emblem;
    }
}
