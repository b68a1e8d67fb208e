/*
 * Holds one social stream entry: a numeric id, handle, title and link, plus a list of
 * ClubStreamPlayer accounts. It is filled either from a JSON object through DataUtil or from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order so that CREATOR
 * can rebuild the entry.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialStream implements Parcelable {
    private int id;
    private String handle;
    private String title;
    private String link;

    private ArrayList<ClubStreamPlayer> accounts;

    public SocialStream(JSONObject obj) {
        this.id = DataUtil.manageInt(obj, "id");
        this.handle = DataUtil.manageString(obj, "handle");
        this.title = DataUtil.manageString(obj, "title");
        this.link = DataUtil.manageString(obj, "link");
        // getJSONArray throws JSONException when the "accounts" key is missing or is not an array.
        // The exception is only printed, so accounts is left null while the other four fields stay
        // set.
        try {
            this.accounts = DataUtil.manageTypedArrayList(obj.getJSONArray("accounts"), ClubStreamPlayer.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(handle);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeTypedList(accounts);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArrayList<ClubStreamPlayer> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<ClubStreamPlayer> accounts) {
        this.accounts = accounts;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the int id, then handle,
     * title and link, then the typed list. Changing one side without the other shifts every later
     * value.
     */
    protected SocialStream(Parcel in) {
        id = in.readInt();
        handle = in.readString();
        title = in.readString();
        link = in.readString();
        accounts = in.createTypedArrayList(ClubStreamPlayer.CREATOR);
    }

    public static final Creator<SocialStream> CREATOR = new Creator<SocialStream>() {
        @Override
        public SocialStream createFromParcel(Parcel in) {
            return new SocialStream(in);
        }

        @Override
        public SocialStream[] newArray(int size) {
            return new SocialStream[size];
        }
    };
}
