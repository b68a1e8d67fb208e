/*
 * Gson field mapping of an Instagram post whose caption is a plain string, read through
 * BaseSocialItemModel. Tags arrive as a ready string list, and a sized profile image URL is built
 * from the nested user object. The author name is always an empty string, and the no-argument
 * image URL is always null.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GraphInstagramItemModel implements BaseSocialItemModel{

    @SerializedName("caption")
    private String caption;

    @SerializedName("user")
    private User user;

    @SerializedName("type")
    private String type;

    @SerializedName("tags")
    private List<String> tags;

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = "?width=%d&height=%d";

    @Override
    public String getText() {
        return caption != null ? caption : null;
    }

    @Override
    public List<String> getHashTags() {
        // Hands back the deserialized list itself, or an immutable empty list when the field was
        // absent.
        return tags != null ? tags : Collections.emptyList();
    }

    @Override
    public String getName() {
        // Always empty and never null, so callers get no author name from this source.
        return "";
    }

    @Override
    public String getProfileImageUrl(int width, int height) {
        // Width 0 keeps the stored URL, (200, 0) adds "?width=200", and any other width adds both
        // width and height.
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
        // Returns null even when user holds a URL; only the two-argument form reads it.
        return null;
    }

    private static class From{

        @SerializedName("profile_picture")
        private String profilePicture;

        @SerializedName("full_name")
        private String fullName;

        @SerializedName("username")
        private String userName;
    }

    private static class Image{
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;
        @SerializedName("url")
        private String url;
    }

    private static class User{
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("name")
        private String name;
        @SerializedName("profile_image_url")
        private String profileImageUrl;
    }
}
