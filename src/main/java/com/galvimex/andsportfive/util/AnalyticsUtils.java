/*
 * Sends analytics screen views and events through a Tracker the caller supplies, and does nothing
 * when that tracker is null. A screen name is lowercased, set as both the screen name and the
 * page, and then sent as a screen view. For one club, the check in AppHelper also attaches fixed
 * campaign parameters to every screen view. AppHelper.setContext must run before trackScreen,
 * because getCampaignData reads the club id through that stored context.
 */
package com.galvimex.andsportfive.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class AnalyticsUtils {

    public static final String ACTION_OPEN_PUSH = "Open push";
    public static final String ACTION_READ_100 = "Read-100%";
    public static final String ACTION_READ_50 = "Read-50%";
    public static final String ACTION_VIEW = "View";
    public static final String TAG = "AnalyticsUtils";

    public static void trackScreen(Tracker tracker, String name) {
        if (tracker == null || TextUtils.isEmpty(name)) {
            return;
        }
        // Locale.ENGLISH keeps the lowercasing the same on every device, so a locale such as
        // Turkish cannot turn "I" into a dotless i.
        name = name.toLowerCase(Locale.ENGLISH);
        tracker.setScreenName(name);
        tracker.setPage(name);
        Log.d(TAG, "track: " + name);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // getCampaignData returns null for every club except one, so the campaign step is skipped
        // and a plain screen view is sent.
        String campaignData = getCampaignData();
        if (!TextUtils.isEmpty(campaignData)) {
            screenViewBuilder.setCampaignParamsFromUrl(campaignData);
        }
        tracker.send(screenViewBuilder.build());
    }

    /**
     * The whole referrer URL is one constant string; its utm values are percent-encoded once
     * inside the referrer parameter, and the plus signs in them are encoded twice.
     */
    private static String getCampaignData() {
        return AppHelper.isBmg() ?
                "https://play.google.com/store/apps/details?" +
                        "id=com.example.app" +
                        "&referrer=utm_source%3Dfacebook%26utm_medium%3Dbanner" +
                        "%26utm_term%3Dapp%252Bupdate" +
                        "%26utm_content%3Dcool%252Bstuff" +
                        "%26utm_campaign%3Dapp%252Bupdate%252B2" +
                        "%26anid%3Dadmob" : null;
    }

    public static void trackEvent(Tracker tracker, String category, String action, String label) {
        if (tracker == null) return;
        // Only the three push and read actions are flagged non-interaction; View and any other
        // action count as user interaction.
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setNonInteraction(isNonInteraction(action));
        // A null label is left unset instead of being sent as an empty value.
        if (label != null) {
            event = event.setLabel(label);
        }
        tracker.send(event.build());
        Log.d(TAG, "trackEvent() called with: " +
                "tracker = [" + tracker + "], " +
                "category = [" + category + "], " +
                "action = [" + action + "], " +
                "label = [" + label + "]");
    }

    private static boolean isNonInteraction(String action) {
        return TextUtils.equals(action, ACTION_OPEN_PUSH)
                || TextUtils.equals(action, ACTION_READ_50)
                || TextUtils.equals(action, ACTION_READ_100);
    }

    /**
     * Lets a screen hand its Tracker to these helpers without exposing how it obtained it.
     */
    public interface TrackerInterface {
        Tracker getTracker();
    }

}
