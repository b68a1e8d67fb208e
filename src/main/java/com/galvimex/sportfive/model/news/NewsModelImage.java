/*
 * Describes one news image: its URLs at several sizes, a nested preview/overview pair, its
 * dimensions, position and captions, filled by Gson and carried as a Parcelable. The Parcel
 * constructor and writeToParcel use the same field order, which ends with the nested Size written
 * through writeParcelable.
 */
package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsModelImage implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("small")
    private String small;

    @SerializedName("size")
    private Size size;

    @SerializedName("medium")
    private String medium;

    @SerializedName("large")
    private String large;

    @SerializedName("position")
    private int position;

    @SerializedName("description")
    private String description;

    @SerializedName("copyright")
    private String copyright;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("title")
    private String title;

    /**
     * Public no-argument constructor that leaves every field null or 0; Gson uses it when building
     * instances from JSON.
     */
    public NewsModelImage() {
    }

    protected NewsModelImage(Parcel in) {
        description = in.readString();
        copyright = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        small = in.readString();
        medium = in.readString();
        large = in.readString();
        position = in.readInt();
        title = in.readString();
        // Size's class loader is passed so that the private nested type can be found. A null size
        // written by writeParcelable reads back as null.
        size = in.readParcelable(Size.class.getClassLoader());
    }

    public static final Creator<NewsModelImage> CREATOR = new Creator<NewsModelImage>() {
        @Override
        public NewsModelImage createFromParcel(Parcel in) {
            return new NewsModelImage(in);
        }

        @Override
        public NewsModelImage[] newArray(int size) {
            return new NewsModelImage[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width over height as a float, so 1600 by 900 gives about 1.78; a zero height returns 0
     * instead of dividing by zero.
     */
    public float getRatio() {
        return height != 0 ? (float) width / height : 0;
    }

    /**
     * Only the preview URL of size is exposed, and it is null when the JSON had no "size" object.
     */
    public String getPreview() {
        return size != null ? size.preview : null;
    }

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Unlike the other string getters, this one turns a missing title into an empty string.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(copyright);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(small);
        dest.writeString(medium);
        dest.writeString(large);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeParcelable(size, flags);
    }

    /**
     * Mirrors the nested "size" JSON object and parcels preview and then overview, in that order.
     */
    private static class Size implements Parcelable {
        @SerializedName("preview")
        String preview;

        @SerializedName("overview")
        String overview;

        protected Size(Parcel in) {
            preview = in.readString();
            overview = in.readString();
        }

        public final static Creator<Size> CREATOR = new Creator<Size>() {
            @Override
            public Size createFromParcel(Parcel in) {
                return new Size(in);
            }

            @Override
            public Size[] newArray(int size) {
                return new Size[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(preview);
            dest.writeString(overview);
        }
    }
}
