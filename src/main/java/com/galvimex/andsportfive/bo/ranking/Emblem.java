/*
 * Holds the medium-size logo URL of a club. The JSON constructor takes the URL from the "medium"
 * field unless the AppHelper setting is on and the club id equals the LogoUtils constant, in which
 * case a fixed URL is stored instead. The Parcel path carries only the chosen string.
 */
package com.galvimex.andsportfive.bo.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.LogoUtils;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Emblem implements Parcelable {

    private final static String IMG_MEDIUM = "medium";

    public final String img_medium;

    public Emblem(final long clubId, final JSONObject jsonObject) {
        final String originalImgMedium = DataUtil.manageString(jsonObject, IMG_MEDIUM);
        // Both conditions must hold: with the setting off, or for any other club id, the value
        // from the JSON is kept, even when it is null.
        if (AppHelper.doNotShowRbLeipzigIcon() && clubId == LogoUtils.ID_CLUB_RED_BULL_LEIPZIG) {
            img_medium = "http://cdn.example/club/logo/73_medium.png"; //Dirty hack to show a replacement logo
        } else {
            img_medium = originalImgMedium;
        }
    }

    public Emblem(Parcel in) {
        img_medium = in.readString();
    }

    public static final Creator<Emblem> CREATOR = new Creator<Emblem>() {
        @Override
        public Emblem createFromParcel(Parcel in) {
            return new Emblem(in);
        }

        @Override
        public Emblem[] newArray(int size) {
            return new Emblem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_medium);
    }
}
