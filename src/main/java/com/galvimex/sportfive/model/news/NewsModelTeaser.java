/*
 * Holds a news teaser made of a title, text, original text and images, parsed by Gson and passed
 * as a Parcelable. It also offers a lazily created shared empty instance for callers that need a
 * teaser without data.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NewsModelTeaser implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("text_original")
    private String textOriginal;
    @SerializedName("images")
    private List<NewsModelImage> newsModelImages;

    /**
     * Cached instance handed out by empty(); it is created on the first call and reused
     * afterwards.
     */
    private static NewsModelTeaser empty;

    private NewsModelTeaser() {
        // singleton
    }

    /**
     * Reads title, text, textOriginal and then images, the same order that writeToParcel uses.
     */
    protected NewsModelTeaser(Parcel in) {
        title = in.readString();
        text = in.readString();
        textOriginal = in.readString();
        newsModelImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    /**
     * Returns one shared teaser whose fields are all null. For it, getNewsModelImages still yields
     * an empty list, while the string getters return null.
     */
    public static NewsModelTeaser empty() {
        if (empty == null) {
            empty = new NewsModelTeaser();
        }
        return empty;
    }

    public static final Creator<NewsModelTeaser> CREATOR = new Creator<NewsModelTeaser>() {
        @Override
        public NewsModelTeaser createFromParcel(Parcel in) {
            return new NewsModelTeaser(in);
        }

        @Override
        public NewsModelTeaser[] newArray(int size) {
            return new NewsModelTeaser[size];
        }
    };

    public String getText() {
        return text;
    }

    public String getTextOriginal() {
        return textOriginal;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Missing images, whether from JSON or from a null list written to the Parcel, give an
     * immutable empty list.
     */
    public List<NewsModelImage> getNewsModelImages() {
        return newsModelImages != null ? newsModelImages : Collections.<NewsModelImage>emptyList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(textOriginal);
        dest.writeTypedList(newsModelImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
