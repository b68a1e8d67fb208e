/*
 * Turns a video JSON record into an immutable, parcelable value holding text, counts, preview
 * image URLs, a timestamp and three playable addresses. The JSON constructor reads nested arrays
 * and objects defensively. When parts are absent or malformed it falls back to null, to the time
 * of construction or to an empty string. The Parcel constructor and writeToParcel move the same
 * twelve fields in one fixed order.
 */
package com.galvimex.andsportfive.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video implements Parcelable {
    private static final String TITLE = "title";
    private static final String VIEWS = "views";
    private static final String DATE = "date";
    private static final String SOURCE = "source";
    private static final String IMG_SMALL = "img_small";
    private static final String IMG_MEDIUM = "img_medium";
    private static final String IMG_LARGE = "img_large";
    private static final String DURATION = "duration";
    private static final String DESCRIPTION = "description";
    private static final String TYPE = "source_type";
    private static final String LINK = "link";

    /**
     * Pattern used to parse "published_at". It is an instance field, so each Video builds its own
     * formatter.
     */
    private SimpleDateFormat mDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public final String title;
    public final String description;
    public final int duration;
    public final int views;
    public final String type;
    public final String img_small;
    public final String img_large;
    public final String img_medium;
    public final long date;
    public final String link;
    public final String source;
    public final String direct_link;

    public Video(Parcel in) {
        title = in.readString();
        source = in.readString();
        img_small = in.readString();
        description = in.readString();
        link = in.readString();
        img_large = in.readString();
        date = in.readLong();
        type = in.readString();
        img_medium = in.readString();
        duration = in.readInt();
        views = in.readInt();
        direct_link = in.readString();
    }

    public Video(JSONObject json) {
        title = DataUtil.manageString(json, "title");
        description = DataUtil.manageString(json, "description");
        duration = DataUtil.manageInt(json, "duration");
        views = DataUtil.manageInt(json, "views");
        type = DataUtil.manageString(json, "source_type");

        // The three image URLs stay null unless "preview_images" is present as an object. Locals
        // are used because each final field can be assigned only once.
        JSONObject previewImagesObject = json.optJSONObject("preview_images");
        String img_small = null;
        String img_large = null;
        String img_medium = null;
        if (previewImagesObject != null) {
            img_small = DataUtil.manageString(previewImagesObject, "thumbnail");
            img_large = DataUtil.manageString(previewImagesObject, "large");
            img_medium = DataUtil.manageString(previewImagesObject, "medium");
        }
        this.img_small = img_small;
        this.img_large = img_large;
        this.img_medium = img_medium;

        String dateStrVal = DataUtil.manageString(json, "published_at");
        // date starts as the construction time and is replaced only if parsing succeeds. Any
        // exception is swallowed, so a failed parse leaves the video dated at the moment it was
        // built.
        Date date = new Date();
        try {
            date = mDateFormat.parse(dateStrVal);
        } catch (Exception e) {
        }
        this.date = date.getTime();

        String link = null;

        // Only the "url" of the first entry in "video_links" is kept. An empty or absent array
        // leaves link null.
        JSONArray linksObject = json.optJSONArray("video_links");
        if (linksObject != null && linksObject.length() > 0) {
            link = DataUtil.manageString(linksObject.optJSONObject(0), "url");
        }

        this.link = link;

        String source = null;
        // Scans every entry and keeps the url of the last one whose format equals "html5". With
        // formats mp4, html5 with url A and html5 with url B, the result is B. TextUtils.equals
        // tolerates a null format.
        JSONArray videoSourcesArray = json.optJSONArray("video_sources");
        if (videoSourcesArray != null) {
            for (int i = 0; i < videoSourcesArray.length(); i++) {
                JSONObject videoSourceObject = videoSourcesArray.optJSONObject(i);
                if (videoSourceObject != null) {
                    if (TextUtils.equals(DataUtil.manageString(videoSourceObject, "format"), "html5")) {
                        source = DataUtil.manageString(videoSourceObject, "url");
                    }
                }
            }
        }


        this.source = source;

        // direct_link is cut from the first embed code's HTML. For <iframe src="abc"> the marker
        // starts at index 8, so startIndex is 13, the next quote is at 16, and substring(13, 16)
        // gives abc. If no closing quote follows, endIndex is -1, substring throws and direct_link
        // stays empty.
        final JSONArray embedCodeArray = json.optJSONArray("embed_codes");
        String direct_link = "";

        if (embedCodeArray != null && embedCodeArray.length() > 0) {
            final String vidCodeDate = embedCodeArray.optJSONObject(0).optString("code");
            int startIndex = vidCodeDate.indexOf("src=\"") + 5;
            int endIndex = vidCodeDate.indexOf("\"", startIndex);
            try {
                direct_link = vidCodeDate.substring(startIndex, endIndex);
            } catch (Throwable e) {
            }
        }
        this.direct_link = direct_link;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here differs from the declaration order. It must still match the Parcel
     * constructor exactly, because Parcel values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(img_small);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(img_large);
        dest.writeLong(date);
        dest.writeString(type);
        dest.writeString(img_medium);
        dest.writeInt(duration);
        dest.writeInt(views);
        dest.writeString(direct_link);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
