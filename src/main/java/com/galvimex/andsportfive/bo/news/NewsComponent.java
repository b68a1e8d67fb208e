/*
 * Holds one content block of a news item, either parsed from JSON or restored from a Parcel. Its
 * images are built from the "images" array through NewsImage. While parsing, HTML in
 * "text_original" that contains an iframe is rewritten. The markup before the iframe loses its
 * paragraph and break tags, and the iframe tag is rebuilt starting from its src attribute.
 */
package com.galvimex.andsportfive.bo.news;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsComponent implements Parcelable {

    private static final String TITLE = "title";
    private static final String SUBHEAD = "subhead";
    private static final String TEXT = "text";
    private static final String TEXT_ORIGINAL = "text_original";
    private static final String IMAGES = "images";

    public static final Parcelable.Creator<NewsComponent> CREATOR
            = new Parcelable.Creator<NewsComponent>() {
        public NewsComponent createFromParcel(Parcel in) {
            return new NewsComponent(in);
        }

        public NewsComponent[] newArray(int size) {
            return new NewsComponent[size];
        }
    };
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public final String title;
    public final String subhead;
    public final String text;
    public final String text_original;
    public final ArrayList<NewsImage> images;

    /**
     * The context is touched only inside the iframe branch, so a null context works for components
     * whose text_original has no iframe.
     */
    public NewsComponent(final Context context, JSONObject object) {
        title = DataUtil.manageString(object, TITLE);
        subhead = DataUtil.manageString(object, SUBHEAD);
        text = DataUtil.manageString(object, TEXT);
        String textOriginal = DataUtil.manageString(object, TEXT_ORIGINAL);

        if (!TextUtils.isEmpty(textOriginal) && textOriginal.contains("<iframe")) {
            // Rebuild the iframe tag from its "src" attribute and strip paragraph/line breaks before it
            int indexOfIframe = textOriginal.indexOf("src", textOriginal.indexOf("<iframe"));
            // This branch runs only when "src" appears after the first "<iframe"; otherwise
            // textOriginal stays unchanged. Example: "<p>Hi</p><br><iframe width='560'
            // src='v'></iframe>" keeps "<iframe " plus everything from src onward, which drops
            // width. The prefix "<p>Hi</p><br>" becomes "Hi", giving "Hi<iframe
            // src='v'></iframe>".
            if (indexOfIframe > -1) {
                context.getResources().getDisplayMetrics();
                String iframeSrc = String.format(Locale.ENGLISH, "<iframe ");
                iframeSrc += textOriginal.substring(indexOfIframe);
                // Only the text before the first iframe is cleaned. Anything after the iframe is
                // carried over unchanged inside iframeSrc.
                final String otherHtml = textOriginal.substring(0, textOriginal.indexOf("<iframe"));
                final String beautifiedHtml = otherHtml.replaceAll("<p>", "").replaceAll("</p>", "")
                        .replaceAll("<br>", "").replaceAll("<br />", "");
                textOriginal = beautifiedHtml + iframeSrc;
            }
        }
        // Holds the rewritten HTML when an iframe with a src was found, otherwise the value read
        // from JSON.
        text_original = textOriginal;

        // images
        images = new ArrayList<>();
        // Entries that are not JSON objects are logged and skipped, so images may hold fewer items
        // than the array.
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

    /**
     * Reads title, subhead, text and text_original, then the typed image list, in the same order
     * as writeToParcel.
     */
    public NewsComponent(Parcel in) {
        title = in.readString();
        subhead = in.readString();
        text = in.readString();
        text_original = in.readString();
        images = new ArrayList<>();
        in.readTypedList(images, NewsImage.CREATOR);
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through this
     * component.
     */
    public NewsComponent(String title, String subhead, String text, String text_original,
                         ArrayList<NewsImage> images) {
        this.title = title;
        this.subhead = subhead;
        this.text = text;
        this.text_original = text_original;
        this.images = images;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(subhead);
        out.writeString(text);
        out.writeString(text_original);
        out.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
