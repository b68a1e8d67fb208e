/*
 * Carries a tournament's id, name, round count, handle, seasons link and logo from Gson-parsed
 * JSON and across Parcels. Unlike SeasonModel, both the id and the round count are longs, and the
 * logo is a nested LogoModel written with writeParcelable.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TournamentModel implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("number_of_rounds")
    private long numberOfRounds;
    @SerializedName("handle")
    private String handle;
    @SerializedName("seasons_link")
    private String seasonsLink;
    @SerializedName("logo")
    private LogoModel logo;

    /**
     * Reads long, string, long, string, string, then the logo parcelable, which is the exact
     * sequence writeToParcel emits. readParcelable is given LogoModel's class loader so the nested
     * object can be instantiated.
     */
    protected TournamentModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        numberOfRounds = in.readLong();
        handle = in.readString();
        seasonsLink = in.readString();
        logo = in.readParcelable(LogoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(numberOfRounds);
        dest.writeString(handle);
        dest.writeString(seasonsLink);
        // The flags are passed on so the nested logo is written under the same parcelable-write
        // flags as this object.
        dest.writeParcelable(logo, flags);
    }

    public static final Creator<TournamentModel> CREATOR = new Creator<TournamentModel>() {
        @Override
        public TournamentModel createFromParcel(Parcel in) {
            return new TournamentModel(in);
        }

        @Override
        public TournamentModel[] newArray(int size) {
            return new TournamentModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getNumberOfRounds() {
        return numberOfRounds;
    }

    public String getHandle() {
        return handle;
    }

    public String getSeasonsLink() {
        return seasonsLink;
    }

    public LogoModel getLogo() {
        return logo;
    }
}
