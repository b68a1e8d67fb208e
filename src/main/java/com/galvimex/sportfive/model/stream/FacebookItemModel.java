/*
 * Gson field mapping of a Facebook post, read through BaseSocialItemModel. The message is the
 * text, the author name comes from the nested from object, and the profile image comes from the
 * nested user object, with optional size parameters appended as a query string.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FacebookItemModel implements BaseSocialItemModel{

    @SerializedName("message")
    private String message;

    @SerializedName("from")
    private From from;
    @SerializedName("user")
    private User user;

    private static final String IMAGE_URL_WIDTH = "?width=%d";
    private static final String IMAGE_URL_HIGH_RESOLUTION = "?width=%d&height=%d";

    @Override
    public String getText() {
        return message;
    }

    @Override
    public List<String> getHashTags() {
        // Hashtags are not read for this source, so the list is always empty.
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return from != null ? from.name : null;
    }

    @Override
    public String getProfileImageUrl(int width, int height) {
        // Without a user object no URL is built. Width 0 returns the stored URL unchanged, (100,
        // 0) appends "?width=100", and (100, 50) appends "?width=100&height=50".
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
        // Width 0 selects the unmodified stored URL.
        return getProfileImageUrl(0, 0);
    }

    private static class From{
        @SerializedName("name")
        private String name;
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
