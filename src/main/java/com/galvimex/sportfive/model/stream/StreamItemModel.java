/*
 * Gson mapping of one entry in a mixed content stream, where the type string decides what kind of
 * entry it is. The is-predicates compare that string case-insensitively with the TYPE constants,
 * and isSocial groups the four social-post types. The publish timestamp is parsed lazily by
 * getDate and cached. The raw source payload is kept untyped and can be replaced through
 * setSource, and helpers supply a profile URL with size query parameters and an image aspect
 * ratio.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.news.NewsModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StreamItemModel {

    /**
     * Possible values of the type field; only some of them have a matching is-predicate below.
     */
    public static final String TYPE_NEWS_ITEM = "news_item";
    public static final String TYPE_MATCH = "match";
    public static final String TYPE_TIME_TABLE = "timetable_action_event";
    public static final String TYPE_SUBSTITUTION = "substitution_event";
    public static final String TYPE_CARD = "card_event";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_INSTAGRAM = "instagram_post";
    public static final String TYPE_GRAPH_INSTAGRAM = "graph_instagram_post";
    public static final String TYPE_FACEBOOK = "facebook_post";
    public static final String TYPE_TWEET = "tweet";
    public static final String TYPE_EXTERNAL_MARKETING = "external_marketing_item";
    public static final String TYPE_STATS = "stats";
    public static final String TYPE_POLLS_QUESTIONS = "polls_question";
    public static final String TYPE_GOAL = "goal_event";

    public static final String USER_NAME = "username";
    public static final String NAME = "name";

    public static final String TYPE_GOAL_COMMENT = "goal_comment_event";
    public static final String TYPE_CARD_COMMENT = "card_comment_event";
    public static final String TYPE_TIME_TABLE_COMMENT = "timetable_action_comment_event";
    public static final String TYPE_SUBSTITUTION_COMMENT = "substitution_comment_event";

    /**
     * Private JSON key names, several of which are passed to SerializedName below.
     */
    private static final String ID = "id";
    private static final String EXTERNAL_ID = "external_id";
    private static final String IMAGE_URL = "image_url";
    private static final String PROFILE_IMAGE_URL = "profile_image_url";
    private static final String IMAGE_WIDTH = "image_width";
    private static final String IMAGE_HEIGHT = "image_height";
    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = "?width=%d&height=%d";

    @SerializedName(EXTERNAL_ID)
    private String externalId;

    @SerializedName("external_url")
    private String extrernalUrl;

    /**
     * Declared as Object, so Gson fills it with its generic map, list or primitive values for
     * whatever JSON the source holds.
     */
    @SerializedName("source")
    private Object source;

    @SerializedName("type")
    private String type;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("account")
    private AccountModel account;

    @SerializedName(IMAGE_URL)
    private String imageUrl;

    /**
     * Width and height stay 0 when their keys are missing; getImageAspectRatio handles the zero
     * height.
     */
    @SerializedName(IMAGE_WIDTH)
    private int width;

    @SerializedName(IMAGE_HEIGHT)
    private int height;

    @SerializedName(PROFILE_IMAGE_URL)
    private String profileImageUrl;

    @SerializedName(USER_NAME)
    private String userName;

    /**
     * Each item owns its formatter, which getDate uses to parse publishedAt on first access.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    /**
     * Cache for the parsed publishedAt; it stays null until getDate runs.
     */
    private Date date;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProfileImageUrl() {
        return getProfileImageUrl(0, 0);
    }

    /**
     * Width 0 returns the stored URL regardless of height. For example, (640, 0) yields the URL
     * plus "?width=640", and (640, 360) yields "?width=640&height=360". A negative width also
     * takes the last branch.
     */
    public String getProfileImageUrl(int width, int height) {
        if(width == 0) {
            return profileImageUrl;
        } else if(width > 0 && height == 0) {
            return profileImageUrl + String.format(Locale.ENGLISH,
                    IMAGE_URL_WIDTH, width);
        } else {
            return profileImageUrl + String.format(Locale.ENGLISH,
                    IMAGE_URL_HIGH_RESOLUTION, width, height);
        }
    }

    public AccountModel getAccount() {
        return account;
    }

    /**
     * For example, 1280 by 720 gives about 1.777. A zero height, including missing size keys,
     * gives 16/9 instead of a division by zero.
     */
    public float getImageAspectRatio() {
        if(height != 0) {
            return (float)width / (float)height;
        } else {
            return 16f/9f;
        }
    }

    private static class User{
        @SerializedName("full_text")
        private String fulltext;

        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }

    private static class Source{
        @SerializedName("user")
        private User user;
    }

    public Date getDate() {
        // Parses once and caches the result. Any parse failure, including a null publishedAt,
        // stores the current time instead, and that fallback is returned on every later call.
        if(date == null) {
            try {
                date = mDateFormat.parse(publishedAt);
            } catch (Exception e) {
                date = new Date();
            }
        }
        return date;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getExtrernalUrl() {
        return extrernalUrl;
    }

    /**
     * Calling equalsIgnoreCase on the constant means a null type returns false rather than
     * throwing; the same holds for every predicate below.
     */
    public boolean isTwitter(){
        return TYPE_TWEET.equalsIgnoreCase(type);
    }

    public boolean isInstagram(){
        return TYPE_INSTAGRAM.equalsIgnoreCase(type);
    }

    public boolean isGraphInstagram(){
        return TYPE_GRAPH_INSTAGRAM.equalsIgnoreCase(type);
    }

    public boolean isFacebook(){
        return TYPE_FACEBOOK.equalsIgnoreCase(type);
    }

    public boolean isSocial(){
        return isInstagram() || isFacebook() || isTwitter() || isGraphInstagram();
    }

    public boolean isMatch(){
        return TYPE_MATCH.equalsIgnoreCase(type);
    }

    public boolean isNews(){
        return TYPE_NEWS_ITEM.equalsIgnoreCase(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
        // Combines type, raw timestamp and source; null fields print as "null".
        return type + " " + publishedAt + " , source " + source;
    }

    /**
     * @return currently null
     */
    public NewsModel getNews() {
        return null;
    }
}
