/*
 * Parcelable teaser for a magazine, holding its url, an image url and a handle. The JSON
 * constructor reads the image url with the key pair teaser_image and url, and the other two fields
 * from top-level keys. The Parcel form writes and reads the three strings in the same order.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Magazine implements Parcelable {

    public final String url;
    public final String imageUrl;
    public final String handle;

    public Magazine(final JSONObject json) {
        url = DataUtil.manageString(json, "url");
        imageUrl = DataUtil.manageString(json, "teaser_image", "url");
        handle = DataUtil.manageString(json, "handle");
    }

    /**
     * Order must stay url, imageUrl, handle to match writeToParcel.
     */
    public Magazine(final Parcel in) {
        url = in.readString();
        imageUrl = in.readString();
        handle = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(handle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    public static Creator<Magazine> CREATOR = new Creator<Magazine>() {

        @Override
        public Magazine createFromParcel(final Parcel source) {
            return new Magazine(source);
        }

        @Override
        public Magazine[] newArray(final int size) {
            return new Magazine[size];
        }
    };
}
