package com.galvimex.andsportfive.bo.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class NewsImage implements Parcelable {

    private static final String URL = "url";
    private static final String DESC = "description";
    private static final String COPY = "copyright";
    private static final String SIZE = "size";

    public static final Parcelable.Creator<NewsImage> CREATOR
            = new Parcelable.Creator<NewsImage>() {
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };

    private final String url;
    public final String desc;
    public final String copy;
    public final NewsImageSize size;

    public NewsImage(JSONObject object) {
        url = DataUtil.manageString(object, URL);
        desc = DataUtil.manageString(object, DESC);
        copy = DataUtil.manageString(object, COPY);
        // size is null when the JSON has no "size" object, so code reading it must check first.
        // writeToParcel and the Parcel constructor carry that null through.
        JSONObject sizeObject = object.optJSONObject(SIZE);
        if (sizeObject != null) {
            size = new NewsImageSize(sizeObject);
        } else {
            size = null;
        }
    }

    /**
     * Reads in writeToParcel's order. The NewsImageSize class loader lets readParcelable find that
     * type's creator.
     */
    public NewsImage(Parcel in) {
        url = in.readString();
        desc = in.readString();
        copy = in.readString();
        size = in.readParcelable(NewsImageSize.class.getClassLoader());
    }

    public NewsImage(String url, String desc, String copy, NewsImageSize size) {
        this.url = url;
        this.desc = desc;
        this.copy = copy;
        this.size = size;
    }

    /**
     * Prefers the medium variant when size exists and its medium is non-empty, and otherwise falls
     * back to the base URL, which may itself be empty. Example: a size whose medium is "" returns
     * url.
     */
    public String getBestFitImageUrl() {
        String url = this.url;
        if (size != null && !TextUtils.isEmpty(size.medium)) {
            url = size.medium;
        }
        return url;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(desc);
        out.writeString(copy);
        out.writeParcelable(size, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }
}
