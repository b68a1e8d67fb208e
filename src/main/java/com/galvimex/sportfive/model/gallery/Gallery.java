/*
 * Describes a photo gallery parsed from JSON, with its images and teaser images as NewsModelImage
 * lists, and passes it between Android components as a Parcelable. getThumbnail uses the first
 * teaser image.
 */
package com.galvimex.sportfive.model.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.news.NewsModelImage;

import java.util.Collections;
import java.util.List;

public class Gallery implements Parcelable {

    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private int id;
    @SerializedName(value = "images")
    private List<NewsModelImage> images;
    @SerializedName(value = "teaser_images")
    private List<NewsModelImage> teaserImages;
    /**
     * Read from JSON as given and not derived from images, so it can differ from
     * getImages().size().
     */
    @SerializedName("images_count")
    private int imagesCount;

    /**
     * Order must match writeToParcel: id, title, imagesCount, images, teaserImages; the typed
     * lists are rebuilt with NewsModelImage.CREATOR.
     */
    protected Gallery(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imagesCount = in.readInt();
        images = in.createTypedArrayList(NewsModelImage.CREATOR);
        teaserImages = in.createTypedArrayList(NewsModelImage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(imagesCount);
        dest.writeTypedList(images);
        dest.writeTypedList(teaserImages);
    }

    public String getTitle() {
        return title;
    }

    public List<NewsModelImage> getImages() {
        return images != null ? images : Collections.EMPTY_LIST;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    /**
     * Returns the URL of the first teaser image, or null when the list is null or empty; two
     * teasers give the first one's URL.
     */
    public String getThumbnail() {
        return teaserImages != null && !teaserImages.isEmpty() ? teaserImages.get(0).getUrl() : null;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
