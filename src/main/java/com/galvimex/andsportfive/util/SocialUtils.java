/*
 * getTypeFeed maps a match-day item to one of the three feed constants. addLinks takes such a
 * constant and links web URLs in a TextView, then links @mentions and #hashtags to that network's
 * profile and hashtag pages.
 */
package com.galvimex.andsportfive.util;

import android.text.util.Linkify;
import android.widget.TextView;

import com.galvimex.andsportfive.bo.match.MatchDayItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialUtils {

    public static final String FEED_TWITTER = "twitter";
    public static final String FEED_FACEBOOK = "facebook";
    public static final String FEED_INSTAGRAM = "instagram";

    private static final Pattern MENTION_PATTERN = Pattern.compile("@([A-Za-z0-9_.]+)");
    /**
     * \p{L} matches letters of any script, so hashtags in non-Latin scripts are linked too.
     */
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#([\\p{L}0-9_]+)");

    /**
     * Keeps only group 1, so "#goal" becomes the base URL followed by "goal", with no #.
     */
    private static final Linkify.TransformFilter TAG_FILTER = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            return match.group(1);
        }
    };

    private SocialUtils() {}

    /**
     * The checks run in order, so an item reporting both Twitter and Facebook counts as Twitter.
     * It returns null when nothing matches, and addLinks then links only web URLs.
     */
    public static String getTypeFeed(MatchDayItem item) {
        if (item.isTwitter()) {
            return FEED_TWITTER;
        } else if (item.isFacebook()) {
            return FEED_FACEBOOK;
        } else if (item.isInstagram() || item.isGraphInstagram()) {
            return FEED_INSTAGRAM;
        }
        return null;
    }

    public static void addLinks(TextView textView, String feedType) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        if (FEED_TWITTER.equals(feedType)) {
            Linkify.addLinks(textView, MENTION_PATTERN, "https://twitter.com/", null, TAG_FILTER);
            Linkify.addLinks(textView, HASHTAG_PATTERN, "https://twitter.com/hashtag/", null, TAG_FILTER);
        } else if (FEED_INSTAGRAM.equals(feedType)) {
            Linkify.addLinks(textView, MENTION_PATTERN, "https://www.instagram.com/", null, TAG_FILTER);
            Linkify.addLinks(textView, HASHTAG_PATTERN, "https://www.instagram.com/explore/tags/", null, TAG_FILTER);
        } else if (FEED_FACEBOOK.equals(feedType)) {
            Linkify.addLinks(textView, HASHTAG_PATTERN, "https://www.facebook.com/hashtag/", null, TAG_FILTER);
        }
    }
}
