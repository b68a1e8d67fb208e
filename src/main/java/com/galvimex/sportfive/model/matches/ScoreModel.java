/*
 * Holds per-period and final scores parsed by Gson and passes them through a Parcel as six ints.
 * Each field starts at -1, so when Gson uses the public no-argument constructor any key absent
 * from the JSON keeps -1. For example, a payload with only "final": 3 gives finalScore 3 and all
 * five periods -1.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScoreModel implements Parcelable {
    @SerializedName("period_1")
    private int period_1 = -1;
    @SerializedName("period_2")
    private int period_2 = -1;
    @SerializedName("period_3")
    private int period_3 = -1;
    @SerializedName("period_4")
    private int period_4 = -1;
    @SerializedName("period_5")
    private int period_5 = -1;
    @SerializedName("final")
    private int finalScore = -1;

    /**
     * Reads the six ints in the same order writeToParcel writes them; changing either order alone
     * would shift every value into the wrong field.
     */
    protected ScoreModel(Parcel in) {
        period_1 = in.readInt();
        period_2 = in.readInt();
        period_3 = in.readInt();
        period_4 = in.readInt();
        period_5 = in.readInt();
        finalScore = in.readInt();
    }

    /**
     * Leaves every score at its -1 initializer.
     */
    public ScoreModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(period_1);
        dest.writeInt(period_2);
        dest.writeInt(period_3);
        dest.writeInt(period_4);
        dest.writeInt(period_5);
        dest.writeInt(finalScore);
    }

    public static final Creator<ScoreModel> CREATOR = new Creator<ScoreModel>() {
        @Override
        public ScoreModel createFromParcel(Parcel in) {
            return new ScoreModel(in);
        }

        @Override
        public ScoreModel[] newArray(int size) {
            return new ScoreModel[size];
        }
    };

    public int getPeriod_1() {
        return period_1;
    }

    public int getPeriod_2() {
        return period_2;
    }

    public int getPeriod_3() {
        return period_3;
    }

    public int getPeriod_4() {
        return period_4;
    }

    public int getPeriod_5() {
        return period_5;
    }

    public int getFinalScore() {
        return finalScore;
    }
}
