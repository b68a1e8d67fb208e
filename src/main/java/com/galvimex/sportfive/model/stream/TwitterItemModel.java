/*
 * Gson field mapping of a tweet, read through BaseSocialItemModel. The text comes straight from
 * the tweet, and the name and sized profile image URL come from the nested user object. Hashtags
 * come from the entities object, which flattens each hashtag object to its text. Both profile
 * image methods read the same stored URL, the no-argument one by passing width 0.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TwitterItemModel implements BaseSocialItemModel{

    @SerializedName("text")
    private String text;

    /**
     * Holds the media and hashtag arrays; it is null when the tweet has no entities key.
     */
    @SerializedName("entities")
    private TwitterEntity entity;

    @SerializedName("user")
    private User user;

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = "?width=%d&height=%d";

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        // Uses the screen name, not the display name, and returns null without a user object.
        return user != null ? user.screenName : null;
    }

    @Override
    public String getProfileImageUrl(int width, int height) {
        // Width 0 keeps the stored URL, (48, 0) adds "?width=48", and (48, 48) adds
        // "?width=48&height=48".
        if(user != null) {
            if(width == 0) {
                return user.profileImageUrl;
            } else if(width > 0 && height == 0) {
                return user.profileImageUrl + String.format(Locale.ENGLISH,
                        IMAGE_URL_WIDTH, width);
            } else {
                return user.profileImageUrl + String.format(Locale.ENGLISH,
                        IMAGE_URL_HIGH_RESOLUTION, width, height);
            }
        }
        return null;
    }

    @Override
    public String getProfileImageUrl() {
        return getProfileImageUrl(0, 0);
    }

    @Override
    public List<String> getHashTags() {
        return entity != null ? entity.getHashTags() : Collections.emptyList();
    }

    private static class User{
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("name")
        private String name;
        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }

    private static class Media{
        @SerializedName("url")
        private String url;
        @SerializedName("media_url_https")
        private String mediaUrl;
        @SerializedName("type")
        private String type;
    }

    private static class Hashtag{
        @SerializedName("text")
        private String text;
    }

    private static class TwitterEntity{
        @SerializedName("media")
        private List<Media> medias;

        @SerializedName("hashtags")
        private List<Hashtag> hashtags;

        /**
         * Returns the first media entry's https URL, or null when there are no media entries.
         */
        public String getMediaUrl(){
            return medias!=null && !medias.isEmpty() ? medias.get(0).mediaUrl : null;
        }

        public List<String> getHashTags(){
            if(hashtags != null) {
                // Builds a fresh list on each call. For example,
                // [{"text":"goal"},{"text":"derby"}] becomes ["goal", "derby"], and an entry
                // without text adds null.
                List<String> result = new ArrayList<>();
                for(Hashtag hashtag : hashtags) {
                    result.add(hashtag.text);
                }
                return result;
            }
            return Collections.emptyList();
        }
    }
}
