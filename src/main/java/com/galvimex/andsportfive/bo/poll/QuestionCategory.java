/*
 * Holds the handle and name of a poll category, read from a JSON object or a Parcel. A null JSON
 * object is accepted and leaves both fields null, and writeString and readString carry those nulls
 * through a Parcel.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class QuestionCategory implements Parcelable {

    public final String handle;
    public final String name;

    public QuestionCategory(final JSONObject jsonObject) {
        // Question passes optJSONObject's result here, which is null when the category is missing,
        // so this branch keeps that case away from DataUtil.
        if(jsonObject != null) {
            handle = DataUtil.manageString(jsonObject, "handle");
            name = DataUtil.manageString(jsonObject, "name");
        }
        else {
            handle = null;
            name = null;
        }
    }

    protected QuestionCategory(Parcel in) {
        handle = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(handle);
        dest.writeString(name);
    }

    public static final Creator<QuestionCategory> CREATOR = new Creator<QuestionCategory>() {
        @Override
        public QuestionCategory createFromParcel(Parcel in) {
            return new QuestionCategory(in);
        }

        @Override
        public QuestionCategory[] newArray(int size) {
            return new QuestionCategory[size];
        }
    };
}
