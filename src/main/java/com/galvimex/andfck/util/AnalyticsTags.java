/*
 * Holds the string constants used to label analytics tracking: tracker parameter keys, screen
 * paths, and the category, action and label values of events. Every field is a compile-time
 * constant, including those built by concatenation, so nothing here is computed at runtime. Values
 * containing %s are format templates: String.format fills their placeholders in argument order,
 * while the rest are used as written. In the shown code, AppHelper.playYoutubeUrl reports
 * CATEGORY_CONTENT_INTERACTION with ACTION_VIEW and passes the video URL as the third value.
 */
package com.galvimex.andfck.util;

public class AnalyticsTags {
    //params
    public static final String PARAM_SMART = "tracker_smart";
    public static final String PARAM_FIREBASE = "tracker_firebase";
    public static final String PARAM_CRASHLYTICS = "tracker_crashlytics";
    //pages
    public static final String SOCIAL_FACEBOOK = "facebook";
    public static final String SOCIAL_TWITTER = "twitter";
    public static final String SOCIAL_INSTAGRAM = "instagram";

    /**
     * Bare segment names with no leading slash, unlike the absolute paths from SPLASH onward; the
     * POSITION_* values hold the squad section names.
     */
    public static final String LIVETICKER = "liveticker";
    public static final String STATISTICS = "statistiken";
    public static final String FAIR_PLAY = "fairplay";
    public static final String FIXTURES = "spielplan";
    public static final String SCORER = "scorer";
    public static final String GOAL_SCORER = "torschützen";
    public static final String TABLE = "tabelle";
    public static final String MATCHDAY = "spieltag";
    public static final String CONSTELLATIONS = "aufstellungen";
    public static final String POSITION_GOALKEEPER = "tor";
    public static final String POSITION_QUATERBACK = "abwehr";
    public static final String POSITION_HALFBACK = "mittelfeld";
    public static final String POSITION_FROWWARD = "sturm";

    /**
     * Absolute screen paths; spaces inside some of them are part of the value and are reported as
     * written.
     */
    public static final String SPLASH = "/splash";
    public static final String SETTINGS = "/sonstiges/einstellungen";
    public static final String LECENSES = "/sonstiges/einstellungen/lizenzen";
    public static final String CONFIDENTIAL = "/sonstiges/datenschutz";
    public static final String CONFIDENTIAL_DEACTIVATE = "mehr_datenschutz";
    public static final String CALENDAR_SUBSCRIPTION = "/sonstiges/calendar/subscription";
    public static final String CALENDAR = "/sonstiges/calendar";
    public static final String CREDITS = "/sonstiges/impressum";
    public static final String FCK_TV = "/sonstiges/fck tv";
    public static final String RADIO = "/sonstiges/fanradio";
    public static final String RADIO_PLAY = "/sonstiges/fanradio/play";
    /**
     * A template with one placeholder: String.format(NEWS_DETAILS, "42") gives "/home/news/42".
     */
    public static final String NEWS_DETAILS = "/home/news/%s";
    public static final String NEWS_LETTER = "/sonstiges/newsletter/%s";
    public static final String FEEDBACK = "/sonstiges/feedback/%s";
    public static final String RECOMMEND_APP = "/sonstiges/app empfehlen";
    public static final String NEWS_SHARE = "/home/news/%s/teilen";
    public static final String LIVETICKER_SHARE = "/matchcenter/%s/liveticker/teilen";
    public static final String NEWS = "/home/news/index";
    public static final String PROFIS = "/home/profis/index";
    public static final String HOME_VIDEOS = "/home/videos/index";
    public static final String VIDEO_DETAILS = "/home/videos/%s";
    public static final String SOCIAL_MEDIA = "/home/social media/index";
    public static final String SOCIAL_MEDIA_DETAILS = "/home/social media/%s";
    public static final String LIVE_TICKER = "/home/live ticker";
    public static final String PROFICE_DETAILS = "/home/profice/%s";
    /**
     * An alias of NEWS_SHARE, so both hold "/home/news/%s/teilen" and produce identical tracked
     * paths.
     */
    public static final String PROFICE_SHARE = NEWS_SHARE;
    /**
     * Two placeholders are filled in argument order: formatting with "7" and "liveticker" gives
     * "/matchcenter/7/liveticker".
     */
    public static final String MATCH_CENTER = "/matchcenter/%s/%s";
    public static final String MATCHDAY_INFO = "/der fck/spieltagsinfo";
    public static final String TICKETSHOP = "/shops/tickets/%s";
    public static final String FANSHOP = "/shops/merchandising/%s";
    public static final String VIP = "/shops/vip/%s";
    public static final String GASTRONOMY = "/der fck/gastronomie/%s";
    public static final String SHOP = "/shop/shop";
    public static final String POSITION = "/der fck/kader/%s";
    /**
     * Extends the POSITION path with a second placeholder for one more level below the squad
     * section.
     */
    public static final String POSITION_PLAYERS = "/der fck/kader/%s/%s";
    public static final String OFFSPRING = "/der fck/nachwuchs/%s";
    public static final String PORTRAIT = "/der fck/portrait/%s";
    public static final String STADIUM = "/der fck/stadion/%s";
    public static final String MUSEUM = "/der fck/museum/%s";
    public static final String MEMBERSHIP = "/der fck/mitgliedschaft/%s";
    public static final String DEVIL_GANG = "/der fck/teufelsbande/%s";
    public static final String CONTACT = "/der fck/contact";
    public static final String COUPONS = "/coupons/overview";
    /**
     * Built by constant concatenation on COUPONS, so it equals
     * "/coupons/overview/coupon/validate"; changing COUPONS moves all four coupon paths with it.
     */
    public static final String COUPONS_VALIDATE = COUPONS + "/coupon" + "/validate";
    public static final String COUPONS_DETAIl = COUPONS + "/coupon";
    public static final String COUPONS_ONLINE_VALIDATE = COUPONS + "/onlinecoupon" + "/validate";
    public static final String COUPONS_ONLINE_DETAIl = COUPONS + "/onlinecoupon";
    /**
     * No slash comes before the placeholder, so the argument must bring its own separator: "/2"
     * yields "/onboarding/2", and an empty string yields "/onboarding".
     */
    public static final String TUTORIAL = "/onboarding%s";
    public static final String WIDGET = "/widget";
    public static final String MAGAZINES_LIST = "/sonstiges/stadionmagazin/index";
    public static final String MAGAZINE_DETAILS = "/sonstiges/stadionmagazin/%s";
    //labels
    public static final String LABEL_NEWS = "News:_%s";
    /**
     * Label templates; the literal colon and underscore stay in front of the inserted value, so
     * "abc" becomes "News:_abc".
     */
    public static final String LABEL_INTERSTITIAL = "Interstitial_%s";
    public static final String LABEL_IMAGE = "Image:_%s";
    //categories
    public static final String CATEGORY_APP_OPENED_BY_PUSH = "App_opened_by_push";
    /**
     * Event categories, reported together with an ACTION_* value as a category and action pair.
     */
    public static final String CATEGORY_ENGAGEMENT = "Engagement";
    public static final String CATEGORY_CONTENT_INTERACTION = "Content_Interaction";
    public static final String CATEGORY_WIDGET = "widget";
    //actions
    public static final String ACTION_OPEN_PUSH = "Open_push";
    public static final String ACTION_OPEN_MATCH = "Open_match";
    public static final String ACTION_OPEN_NEWS = "Open_news";
    public static final String ACTION_INSTALL = "Install";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_VIEW = "View";
    /**
     * The percent sign is part of the action value itself, not a format placeholder.
     */
    public static final String ACTION_READ_50 = "Read-50%";
    public static final String ACTION_READ_100 = "Read-100%";

}
