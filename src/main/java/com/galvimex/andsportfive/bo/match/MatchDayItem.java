/*
 * Models one entry of a match-day feed built from a JSON object. Shared fields such as type,
 * comment, publish time, image size and account names are read from the top level. The nested
 * "source" object becomes a type-specific Parcelable, picked by the type string. The publish time
 * is turned into epoch milliseconds, which orders entries through compareTo and getItemDate.
 * Instances travel between Android components as Parcelables, so the parcel constructor and
 * writeToParcel must keep one field order.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.PhotoImage;
import com.galvimex.andsportfive.bo.Video;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.andsportfive.bo.poll.Question;
import com.galvimex.andsportfive.bo.social.SocialFacebookItem;
import com.galvimex.andsportfive.bo.social.SocialGraphInstagramItem;
import com.galvimex.andsportfive.bo.social.SocialInstagramItem;
import com.galvimex.andsportfive.bo.social.SocialTwitterItem;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MatchDayItem implements Parcelable, Comparable<MatchDayItem>, ItemDateable {
    private static final String ID = "id";
    private static final String EXTERNAL_ID = "external_id";

    public static final String ACCOUNT = "account";
    public static final String NAME = "name";
    public static final String USER_NAME = "username";
    public static final String FULL_NAME = "full_name";
    private static final String PROFILE_IMAGE_URL = "profile_image_url";

    private static final String IMAGE_URL = "image_url";
    private static final String IMAGE_HEIGHT = "image_height";
    private static final String IMAGE_WIDTH = "image_width";
    /**
     * Format suffix appended by getProfileImageUrl when both a width and a height are requested.
     */
    private static final String IMAGE_URL_HIGH_RESOLUTION = "?width=%d&height=%d";

    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_NEWS_ITEM = "news_item";
    public static final String TYPE_MATCH = "match";
    public static final String TYPE_GOAL = "goal_event";
    public static final String TYPE_GOAL_COMMENT = "goal_comment_event";
    public static final String TYPE_CARD = "card_event";
    public static final String TYPE_TIME_TABLE = "timetable_action_event";
    public static final String TYPE_TIME_TABLE_COMMENT = "timetable_action_comment_event";
    public static final String TYPE_CARD_COMMENT = "card_comment_event";
    public static final String TYPE_LINEUP_COMPLETE = "lineup_complete_event";
    public static final String TYPE_SUBSTITUTION = "substitution_event";
    public static final String TYPE_SUBSTITUTION_COMMENT = "substitution_comment_event";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_EXTERNAL_MARKETING = "external_marketing_item";
    public static final String TYPE_STATS = "stats";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_POLLS_QUESTIONS = "polls_question";

    public static final String TYPE_TWEET = "tweet";
    public static final String TYPE_TWEET_V2 = "tweet_v2";
    public static final String TYPE_FACEBOOK = "facebook_post";
    public static final String TYPE_INSTAGRAM = "instagram_post";
    public static final String TYPE_GRAPH_INSTAGRAM = "graph_instagram_post";

    public final String type;
    public final String comment;
    public final String publishedAt;
    public final String title;
    public final long date;
    public final String profileImageUrl;
    public final String externalId;
    public final String id;
    public final String imageUrl;
    public final int imageWidth;
    public final int imageHeight;
    public final String accountName;
    public final String userName;
    public final String fullname;
    /**
     * Spelled as it stands; it is read from the "external_url" key.
     */
    public final String extrernalUrl;

    /**
     * Type-specific payload built by getItem from the "source" object; null when the source is
     * absent or the type is not recognised.
     */
    public Parcelable item;

    /**
     * Instance field, so it is initialised before the constructor body runs and is ready for
     * parsing there; it is not parcelled.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public MatchDayItem(Context context, JSONObject jObject) {
        // Type must be assigned before getItem runs, because every isX predicate it calls reads
        // this field; moved later, they would all see null and no payload would be built.
        type = DataUtil.manageString(jObject, "type");
        comment = DataUtil.manageString(jObject, "comment");
        publishedAt = DataUtil.manageString(jObject, "published_at");

        JSONObject jSource = jObject.optJSONObject("source");
        item = getItem(context, jSource);

        Date date;
        try {
            // Any parse failure, including a missing or malformed published_at, falls back to the
            // current time, so the entry still gets a sortable date.
            date = mDateFormat.parse(publishedAt);
        } catch (Exception e) {
            date = new Date();
        }
        this.date = date.getTime();
        extrernalUrl = DataUtil.manageString(jObject, "external_url");
        profileImageUrl = DataUtil.manageString(jObject, "profile_image_url");
        imageUrl = DataUtil.manageString(jObject, IMAGE_URL);
        externalId = DataUtil.manageString(jObject, EXTERNAL_ID);
        id = DataUtil.manageString(jObject, ID);
        imageWidth = DataUtil.manageInt(jObject, IMAGE_WIDTH);
        imageHeight = DataUtil.manageInt(jObject, IMAGE_HEIGHT);

        accountName = DataUtil.manageString(jObject, ACCOUNT, NAME);
        userName = DataUtil.manageString(jObject, ACCOUNT, USER_NAME);
        fullname = DataUtil.manageString(jObject, ACCOUNT, FULL_NAME);
        // Follows the nested path source → snippet → title rather than a top-level key.
        title = DataUtil.manageString(jObject, "source", "snippet", "title");
    }

    /**
     * Width divided by height, e.g. 1200×800 gives 1.5; a zero or negative height falls back to
     * 16/9 (about 1.78).
     */
    public float getImageAspectRatio() {
        return imageHeight > 0 ? 1f * imageWidth / imageHeight : 16f / 9;
    }

    public static final Parcelable.Creator<MatchDayItem> CREATOR = new Parcelable.Creator<MatchDayItem>() {
        @Override
        public MatchDayItem createFromParcel(Parcel source) {
            return new MatchDayItem(source);
        }

        @Override
        public MatchDayItem[] newArray(int size) {
            return new MatchDayItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected MatchDayItem(Parcel in) {
        type = in.readString();
        comment = in.readString();
        publishedAt = in.readString();
        title = in.readString();
        date = in.readLong();
        profileImageUrl = in.readString();
        this.extrernalUrl = in.readString();
        imageUrl = in.readString();
        externalId = in.readString();
        id = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        accountName = in.readString();
        userName = in.readString();
        fullname = in.readString();

        // The payload is read with this class's loader so the concrete subtype written by
        // writeParcelable can be recreated.
        item = in.readParcelable(MatchDayItem.class.getClassLoader());
    }

    /**
     * The first matching predicate wins. An unrecognised type gives null, as does a null source. A
     * lineup-complete entry is counted as a match event and becomes a MatchEvent.
     */
    private Parcelable getItem(Context context, JSONObject jSource) {
        if (jSource != null) {
            if (isNews()) {
                return new News(context, jSource);
            }
            if (isMatchEvent()) {
                return new MatchEvent(jSource);
            }
            if (isImage()) {
                return new PhotoImage(jSource);
            }
            if (isExternalMarketing()) {
                return new MarketingItem(jSource);
            }
            if (isStats()) {
                return new MatchDayStats(jSource);
            }
            if (isVideo()) {
                return new Video(jSource);
            }
            if (isPollsQuestion()) {
                return new Question(jSource);
            }
            if (isTwitter()) {
                return new SocialTwitterItem(jSource);
            }
            if (isFacebook()) {
                return new SocialFacebookItem(jSource);
            }
            if (isInstagram()) {
                return new SocialInstagramItem(jSource);
            }
            if (isGraphInstagram()) {
                return new SocialGraphInstagramItem(jSource);
            }
            if (isMatch()) {
                return new LiveMatch(jSource);
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(comment);
        dest.writeString(publishedAt);
        dest.writeString(title);
        dest.writeLong(date);
        dest.writeString(profileImageUrl);
        dest.writeString(extrernalUrl);
        dest.writeString(imageUrl);
        dest.writeString(externalId);
        dest.writeString(id);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(accountName);
        dest.writeString(userName);
        dest.writeString(fullname);

        // Written last and with its runtime class, so the parcel constructor can restore whichever
        // payload subtype was built.
        dest.writeParcelable(item, flags);
    }

    public boolean isNews() {
        return TYPE_NEWS.equals(type) || TYPE_NEWS_ITEM.equals(type);
    }

    private boolean isMatchEvent() {
        // Plain comments and all goal, card, timetable, substitution and lineup events share the
        // MatchEvent payload.
        return TYPE_COMMENT.equals(type) || TYPE_GOAL.equals(type) || TYPE_GOAL_COMMENT.equals(type) || TYPE_CARD.equals(type)
                || TYPE_CARD_COMMENT.equals(type)
                || TYPE_TIME_TABLE.equals(type) || TYPE_TIME_TABLE_COMMENT.equals(type) || TYPE_SUBSTITUTION.equals(type)
                || TYPE_SUBSTITUTION_COMMENT.equals(type)
                || TYPE_LINEUP_COMPLETE.equals(type);
    }

    public boolean isMatch() {
        return TYPE_MATCH.equals(type);
    }

    public boolean isLineupComplete() {
        return TYPE_LINEUP_COMPLETE.equals(type);
    }

    private boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    private boolean isExternalMarketing() {
        return TYPE_EXTERNAL_MARKETING.equals(type);
    }

    private boolean isStats() {
        return TYPE_STATS.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    public boolean isPollsQuestion() {
        return TYPE_POLLS_QUESTIONS.equals(type);
    }

    public boolean isSocialItem() {
        // True for the same five types that getItem maps to the Twitter, Facebook and both
        // Instagram payloads.
        return TYPE_TWEET.equals(type) || TYPE_TWEET_V2.equals(type) || TYPE_FACEBOOK.equals(type) || TYPE_INSTAGRAM.equals(type) || TYPE_GRAPH_INSTAGRAM.equals(type);
    }

    public boolean isTwitter() {
        return TYPE_TWEET.equals(type) || TYPE_TWEET_V2.equals(type);
    }

    public boolean isFacebook() {
        return TYPE_FACEBOOK.equals(type);
    }

    public boolean isInstagram() {
        return TYPE_INSTAGRAM.equals(type);
    }

    public boolean isGraphInstagram() {
        // Unlike the other type checks, this match ignores case.
        return TYPE_GRAPH_INSTAGRAM.equalsIgnoreCase(type);
    }

    /**
     * A width of 0 returns the stored URL unchanged, whatever the height. Width > 0 with height 0
     * adds a width query parameter through Uri, e.g. 200 adds "width=200". Any other combination,
     * including a negative width, appends "?width=W&height=H" as text, e.g. 100 and 50 give
     * "?width=100&height=50".
     */
    public String getProfileImageUrl(int width, int height) {
        if (width == 0) {
            return profileImageUrl;
        } else if (width > 0 && height == 0) {
            try {
                Uri builtUri = Uri.parse(this.profileImageUrl)
                        .buildUpon()
                        .appendQueryParameter(PARAM_IMAGE_URL_WIDTH, String.valueOf(width))
                        .build();

                return builtUri.toString();
            } catch (Exception e) {
                // in the case when some exception occur(for example parsing Uri) just return not modified uri
                return profileImageUrl;
            }
        }

        return profileImageUrl + String.format(Locale.ENGLISH, IMAGE_URL_HIGH_RESOLUTION, width, height);
    }

    /**
     * Declared after its first use; being a static constant, it is still initialised before any
     * call.
     */
    private static final String PARAM_IMAGE_URL_WIDTH = "width";

    public String getProfileImageUrl() {
        return getProfileImageUrl(0, 0);
    }

    @Override
    public int compareTo(MatchDayItem another) {
        // Orders entries by ascending publish time in milliseconds; entries whose dates failed to
        // parse carry the time they were built.
        return new Date(this.date).compareTo(new Date(another.date));
    }

    @Override
    public long getItemDate() {
        return date;
    }
}
