/*
 * Wraps the list of EPGModel entries found under the "data" key, and carries that list through a
 * Parcel as a typed list.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EPGContainer implements Parcelable {

    @SerializedName("data")
    private List<EPGModel> epgModels;

    protected EPGContainer(Parcel in) {
        // The list is the only field, so it is the whole Parcel payload and must stay in step with
        // writeToParcel.
        epgModels = in.createTypedArrayList(EPGModel.CREATOR);
    }

    public List<EPGModel> getEpgModels() {
        return epgModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(epgModels);
    }

    public static final Creator<EPGContainer> CREATOR = new Creator<EPGContainer>() {
        @Override
        public EPGContainer createFromParcel(Parcel in) {
            return new EPGContainer(in);
        }

        @Override
        public EPGContainer[] newArray(int size) {
            return new EPGContainer[size];
        }
    };
}
