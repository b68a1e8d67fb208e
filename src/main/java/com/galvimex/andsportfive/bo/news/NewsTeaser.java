/*
 * Holds the teaser of a news item: a title, plain text, original text and its images. It can be
 * built empty, from explicit values, from a Parcel, or from a JSON object whose "images" entries
 * become NewsImage objects. News falls back to the empty form when its JSON lacks a teaser. Every
 * constructor creates its own images list, so the list is never shared with the caller.
 */
package com.galvimex.andsportfive.bo.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTeaser implements Parcelable {

    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String TEXT_ORIGINAL = "text_original";
    private static final String IMAGES = "images";

    public static final Parcelable.Creator<NewsTeaser> CREATOR
            = new Parcelable.Creator<NewsTeaser>() {
        public NewsTeaser createFromParcel(Parcel in) {
            return new NewsTeaser(in);
        }

        public NewsTeaser[] newArray(int size) {
            return new NewsTeaser[size];
        }
    };

    public final String title;
    public final String text;
    public final String text_original;
    public final ArrayList<NewsImage> images;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    /**
     * Gives empty strings and an empty list, so the fields of a teaser absent from the JSON are
     * not null.
     */
    public NewsTeaser() {
        images = new ArrayList<>();
        title = "";
        text = "";
        text_original = "";
    }

    /**
     * Reads title, text and text_original, then the image list, matching writeToParcel's order.
     */
    public NewsTeaser(Parcel in) {
        images = new ArrayList<>();
        title = in.readString();
        text = in.readString();
        text_original = in.readString();
        in.readTypedList(images, NewsImage.CREATOR);
    }

    /**
     * Copies the entries into a new list, so later changes to the passed list do not affect this
     * teaser. A null images argument makes addAll throw NullPointerException.
     */
    public NewsTeaser(String title, String text, String text_original, ArrayList<NewsImage> images) {
        this.images = new ArrayList<>();
        this.title = title;
        this.text = text;
        this.text_original = text_original;
        this.images.addAll(images);
    }

    public NewsTeaser(JSONObject object) {
        images = new ArrayList<>();
        title = DataUtil.manageString(object, TITLE);
        text = DataUtil.manageString(object, TEXT);
        text_original = DataUtil.manageString(object, TEXT_ORIGINAL);

        // A missing "images" array leaves the list empty. Entries that are not JSON objects are
        // logged and skipped.
        final JSONArray array = object.optJSONArray(IMAGES);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject innerObject = null;
                try {
                    innerObject = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (innerObject != null) {
                    images.add(new NewsImage(innerObject));
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(text);
        out.writeString(text_original);
        out.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
