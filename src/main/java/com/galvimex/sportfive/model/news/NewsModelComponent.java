/*
 * Represents one news content block (title, subhead, text, original text and images) parsed by
 * Gson and passed between Android components as a Parcelable. Its images are rebuilt through
 * NewsModelImage.CREATOR.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NewsModelComponent implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("subhead")
    private String subhead;
    @SerializedName("text_original")
    private String textOriginal;
    @SerializedName("images")
    private List<NewsModelImage> newsModelImages;

    /**
     * Parcel order is title, subhead, textOriginal, text, images, which differs from the field
     * declaration order. writeToParcel uses the same order, and the two must stay in step.
     */
    protected NewsModelComponent(Parcel in) {
        title = in.readString();
        subhead = in.readString();
        textOriginal = in.readString();
        text = in.readString();
        newsModelImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    public static final Creator<NewsModelComponent> CREATOR = new Creator<NewsModelComponent>() {
        @Override
        public NewsModelComponent createFromParcel(Parcel in) {
            return new NewsModelComponent(in);
        }

        @Override
        public NewsModelComponent[] newArray(int size) {
            return new NewsModelComponent[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getTextOriginal() {
        return textOriginal;
    }

    /**
     * A null images list, whether from missing JSON or from a null written to the Parcel, is
     * replaced by an immutable empty list, so callers cannot add to the returned list in that
     * case.
     */
    public List<NewsModelImage> getNewsModelImages() {
        return newsModelImages != null ? newsModelImages : Collections.<NewsModelImage>emptyList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subhead);
        dest.writeString(textOriginal);
        dest.writeString(text);
        dest.writeTypedList(newsModelImages);
    }
}
