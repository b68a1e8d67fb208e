/*
 * Describes content to share, built through a fluent Builder and able to travel through a Parcel:
 * a title, a body, image URLs, a sharing type and an optional market-link flag with its text.
 * Image URIs and bitmaps are not part of the builder. They stay null until setImageUris and
 * setBitmaps fill them, and both are written to the parcel along with the rest.
 */
package com.galvimex.andsportfive.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareData implements Parcelable {

    private final String mTitle;
    private final String mBody;
    private final String[] mImageUrls;
    private final TypeSharing mTypeSharing;
    private final boolean isAddLinkMarket;
    private final String mTextLinkMarket;
    /**
     * Mutable, unlike the fields above, and null until its setter is called.
     */
    private ArrayList<Uri> mImageUris;
    private ArrayList<Bitmap> mBitmaps;

    private ShareData(Builder builder) {
        mTitle = builder.mNestedTitle;
        mBody = builder.mNestedBody;
        mImageUrls = builder.mNestedImageUrls;
        mTypeSharing = builder.mNestedTypeSharing;
        isAddLinkMarket = builder.isAddLinkMarketNested;
        mTextLinkMarket = builder.mTextForLinkMarketNested;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a null list written by
     * writeTypedList comes back as null from createTypedArrayList.
     */
    protected ShareData(Parcel in) {
        mTitle = in.readString();
        mBody = in.readString();
        mImageUrls = in.createStringArray();
        // The type travels as its enum name; valueOf throws IllegalArgumentException if the name
        // matches no constant.
        mTypeSharing = TypeSharing.valueOf(in.readString());
        // The boolean is stored as 1 or 0.
        isAddLinkMarket = 1 == in.readInt();
        mTextLinkMarket = in.readString();
        mImageUris = in.createTypedArrayList(Uri.CREATOR);
        mBitmaps = in.createTypedArrayList(Bitmap.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mBody);
        dest.writeStringArray(mImageUrls);
        dest.writeString(mTypeSharing.name());
        dest.writeInt(isAddLinkMarket ? 1 : 0);
        dest.writeString(mTextLinkMarket);
        dest.writeTypedList(mImageUris);
        dest.writeTypedList(mBitmaps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    /**
     * True only for a non-null, non-empty URL array; calling setImageUrls() with no arguments
     * gives an empty array and so returns false.
     */
    public boolean isNeededImageUris() {
        return mImageUrls != null && mImageUrls.length > 0;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public String[] getImageUrls() {
        return mImageUrls;
    }

    public boolean isAddLinkMarket() {
        return isAddLinkMarket;
    }

    public ArrayList<Uri> getImageUris() {
        return mImageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.mImageUris = imageUris;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.mBitmaps = bitmaps;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return mBitmaps;
    }

    public TypeSharing getTypeSharing() {
        return mTypeSharing;
    }

    public String getTextLinkMarket() {
        return mTextLinkMarket;
    }

    public static class Builder {

        private TypeSharing mNestedTypeSharing;
        private String mNestedTitle;
        private String mNestedBody;
        private String[] mNestedImageUrls;
        private boolean isAddLinkMarketNested;
        private String mTextForLinkMarketNested;

        /**
         * The default sharing type is CONTENT.
         */
        public Builder() {
            mNestedTypeSharing = TypeSharing.CONTENT;
        }

        public Builder(final TypeSharing typeSharing) {
            mNestedTypeSharing = typeSharing;
        }

        public Builder setTitle(final String title) {
            mNestedTitle = title;
            return this;
        }

        public Builder setBody(final String body) {
            mNestedBody = body;
            return this;
        }

        /**
         * Keeps the given array itself rather than a copy.
         */
        public Builder setImageUrls(final String... imageUrls) {
            mNestedImageUrls = imageUrls;
            return this;
        }

        /**
         * Sets the flag but leaves any earlier link text as it was, which is null if none was set.
         */
        public Builder addLinkMarket() {
            isAddLinkMarketNested = true;
            return this;
        }

        public Builder addLinkMarket(final String textForLinkMarket) {
            isAddLinkMarketNested = true;
            mTextForLinkMarketNested = textForLinkMarket;
            return this;
        }

        public Builder setTypeSharing(final TypeSharing typeSharing) {
            mNestedTypeSharing = typeSharing;
            return this;
        }

        /**
         * Each call makes a new ShareData from the builder's current values, so one builder can
         * produce several.
         */
        public ShareData build() {
            return new ShareData(this);
        }
    }
}
