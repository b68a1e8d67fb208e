/*
 * Parcelable photo record with metadata, pixel size, a teaser flag and a nested SizeImage of
 * preview and overview URLs. It is built from JSON by a deprecated constructor or read back from a
 * Parcel. urlPreview copies the size's preview URL at construction, and both values are parceled
 * on their own. getRatio turns width and height into an aspect ratio with a fixed fallback.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PhotoImage implements Parcelable {

    /**
     * Top-level JSON keys; the preview and overview keys live in SizeImage.
     */
    private static final String COPYRIGHT = "copyright";
    private static final String KEYWORDS = "keywords";
    private static final String DESCRIPTION = "description";
    private static final String EXTERNAL_ID = "external_id";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String EXTERNAL_LANDING_PAGE_URL = "external_landing_page_url";
    private static final String EXTERNAL_IMAGE_URL = "external_image_url";
    private static final String WIDTH = "width";
    private static final String ID = "id";
    private static final String POSITION = "position";
    private static final String HEIGHT = "height";
    private static final String TEASER = "teaser";
    private static final String SIZE = "size";

    public final String copyright;
    public final String keywords;
    public final String description;
    public final long external_id;
    public final String title;
    public final String url;
    public final String external_landing_page_url;
    public final String external_image_url;
    public final int width;
    public final long id;
    public final int position;
    public final int height;
    public final boolean teaser;
    public final SizeImage size;
    /**
     * Copy of size.urlPreview taken at construction; later changes to size's public field do not
     * update it.
     */
    public final String urlPreview;

    @Deprecated
    public PhotoImage(final JSONObject json) {
        copyright = DataUtil.manageString(json, COPYRIGHT);
        keywords = DataUtil.manageString(json, KEYWORDS);
        description = DataUtil.manageString(json, DESCRIPTION);
        external_id = DataUtil.manageLong(json, EXTERNAL_ID);
        title = DataUtil.manageString(json, TITLE);
        url = DataUtil.manageString(json, URL);
        external_landing_page_url = DataUtil.manageString(json, EXTERNAL_LANDING_PAGE_URL);
        external_image_url = DataUtil.manageString(json, EXTERNAL_IMAGE_URL);
        width = DataUtil.manageInt(json, WIDTH);
        id = DataUtil.manageLong(json, ID);
        position = DataUtil.manageInt(json, POSITION);
        height = DataUtil.manageInt(json, HEIGHT);
        teaser = DataUtil.manageBoolean(json, TEASER, false);
        // optJSONObject returns null when "size" is absent or not an object, and that null is
        // passed on. size itself is always a new SizeImage here.
        size = new SizeImage(json.optJSONObject(SIZE));
        // Copied after size is built because it reads from it.
        urlPreview = size.urlPreview;
    }

    /**
     * Order must match writeToParcel field by field. A new field has to be added at the same place
     * in both.
     */
    public PhotoImage(final Parcel in) {
        copyright = in.readString();
        keywords = in.readString();
        description = in.readString();
        external_id = in.readLong();
        title = in.readString();
        url = in.readString();
        external_landing_page_url = in.readString();
        external_image_url = in.readString();
        width = in.readInt();
        id = in.readLong();
        position = in.readInt();
        height = in.readInt();
        // Written as 1 or 0; only exactly 1 reads back as true.
        teaser = in.readByte() == 1;
        // Uses SizeImage's class loader so the nested object can be recreated; it comes back null
        // if null was written.
        size = in.readParcelable(SizeImage.class.getClassLoader());
        urlPreview = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(copyright);
        dest.writeString(keywords);
        dest.writeString(description);
        dest.writeLong(external_id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(external_landing_page_url);
        dest.writeString(external_image_url);
        dest.writeInt(width);
        dest.writeLong(id);
        dest.writeInt(position);
        dest.writeInt(height);
        dest.writeByte((byte) (teaser ? 1 : 0));
        dest.writeParcelable(size, flags);
        dest.writeString(urlPreview);
    }

    public float getRatio() {
        // Width 1920 and height 1080 give about 1.777. Zero or negative height returns the fixed
        // 1.778f, which also avoids dividing by zero.
        return height > 0 ? ((float) width) / height : 1.778f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Pair of resized image URLs, used as a nested Parcelable inside PhotoImage.
     */
    public static class SizeImage implements Parcelable {

        private static final String PREVIEW = "preview";
        private static final String OVERVIEW = "overview";

        /**
         * Public and mutable, unlike the outer class's final fields.
         */
        public String urlPreview;
        public String urlOverview;

        /**
         * Reads the "preview" and "overview" keys; json may be null when the outer object had no
         * usable "size".
         */
        public SizeImage(JSONObject json) {
            urlPreview = DataUtil.manageString(json, PREVIEW);
            urlOverview = DataUtil.manageString(json, OVERVIEW);
        }

        /**
         * Reads urlPreview then urlOverview, as writeToParcel writes them.
         */
        public SizeImage(Parcel in) {
            urlPreview = in.readString();
            urlOverview = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(urlPreview);
            dest.writeString(urlOverview);
        }

        public static final Parcelable.Creator<SizeImage> CREATOR = new Parcelable.Creator<SizeImage>() {

            @Override
            public SizeImage createFromParcel(final Parcel source) {
                return new SizeImage(source);
            }

            @Override
            public SizeImage[] newArray(final int size) {
                return new SizeImage[size];
            }
        };
    }

    /**
     * Android uses this to rebuild photos from a Parcel.
     */
    public static final Parcelable.Creator<PhotoImage> CREATOR = new Parcelable.Creator<PhotoImage>() {

        @Override
        public PhotoImage createFromParcel(final Parcel source) {
            return new PhotoImage(source);
        }

        @Override
        public PhotoImage[] newArray(final int size) {
            return new PhotoImage[size];
        }
    };
}
