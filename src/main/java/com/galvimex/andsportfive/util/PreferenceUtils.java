/*
 * Stores and reads the app's settings and small cached values in the default SharedPreferences,
 * mostly through static getter and setter pairs keyed by the constants below. setContext must run
 * before any other call. It supplies the Context every method uses to reach the preferences, and
 * it fills the championship id set that getClubTournament consults. Every write goes through
 * apply, so it returns before the data reaches disk. Per-id links and icons use a prefix plus the
 * id as key, tags are stored as one boolean per tag, and filters as string sets. Season JSON and
 * match-day fields are parsed back into objects on each read.
 */
package com.galvimex.andsportfive.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.rxmaster.SportfiveApiParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceUtils {

    public static final String EXTRA_FONT_SIZE = "extra_font_size";
    private static final String COMPETITION_ICON = "competetion_icon_";
    private static final String KEY_WAS_ALERT_REGISTERED = "was_alert_registered";
    private static final String PREF_WEBVIEW_ZOOM = "pref_webview_zoom";
    private static final String PREF_LAST_MATCHDAY_ID = "pref_last_matchday_id";
    private static final String KEY_LINKS_SCORER = "pref_scorer_";
    private static final String KEY_LINKS_GOAL_SCORER = "pref_goal_scorer_";
    private static final String KEY_LINKS_FAIR_PLAY = "pref_fair_play_";
    public final static String PREF_CURRENT_SEASONS = "pref_current_seasons";
    public final static String WAS_TUTORIAL_SHOWN = "was_tutorial_shown";
    public final static String WAS_COOKIES_SHOWN = "was_cookies_shown";
    public final static String WHITELISTED_CATEGORIES = "whitelisted_categories";
    public final static String PREF_ACTIVATE_MATCHDAY = "pref_activate_matchday";
    public final static String PREF_SETTING_1907 = "pref_setting_1907";

    public static final String PREF_LAST_VERSION_CODE = "pref_last_version_code";
    public static final String PREF_SETTING_GA = "pref_setting_ga";
    public static final String PREF_SETTING_CRASH = "pref_setting_crash";
    public static final String PREF_SETTING_FACEBOOK = "pref_setting_facebook";
    public static final String PREF_SETTING_AD4S = "pref_setting_ad4s";
    /**
     * Unlike the other keys this one has no pref_ prefix, and its value is stored as the string
     * "1" or "0" rather than a boolean.
     */
    public static final String PREF_SETTING_SMART = "Smart_advertisingConsentStatus";
    private static final String PREF_USE_STAGE = "pref_use_stage";

    public final static String PREF_MATCHDAY_TEST_MATCH_ID = "pref_matchday_test_match_id";
    public final static String PREF_NEWS_TEXT_ZOOM = "pref_news_text_zoom";
    public static final String PREF_MATCH_DAY_URL = "pref_match_day_url";
    public static final String PREF_MATCH_DAY_ID = "pref_match_day_id";
    public static final String PREF_MATCH_IS_LIVE = "pref_match_is_live";
    private static final String PREF_MATCH_DAY_AUDIENCE_MATCH_ID = "pref_matchdat_audience";
    private static final String PREF_AUDIENCE = "pref_audience";

    private static final String PREF_DISABLED_FILTERS = "pref_disabled_FILTERS";
    private static final String PREF_DISABLED_NEWS_FILTERS = "pref_disabled_news_categories";

    public static final String PREF_POLLS_VOTING = "pref_polls_voting";

    public static final String PREF_ACTIVATED_COUPONS = "pref_activated_coupons";

    public static final String PREF_MD_FAKE_DATA = "pref_md_fake_data";

    /**
     * Set by setContext and read by every method; all keys live in this context's default
     * preferences.
     */
    protected static Context mContext;
    /**
     * Tournament ids that count as CHAMPIONSHIP in getClubTournament; it stays empty until
     * setContext fills it.
     */
    private static Set<Integer> sChampionshipIdSet = new HashSet<>();
    public static final String PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE = "pref_device_brigthness_permission_hide";
    public static final String PREF_ALARM_PERMISSION_DIALOG_SHOWN = "PREF_ALARM_PERMISSION_DIALOG_SHOWN";

    /**
     * Must run before any other method. Each id resource is parsed with Integer.parseInt, so a
     * non-numeric resource throws NumberFormatException. Calling this again re-adds the same ids,
     * which the set ignores.
     */
    public static void setContext(Context context) {
        mContext = context;
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_bundesliga)));
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_bundesliga_2)));
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_liga_3)));
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_liga_4)));
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_liga_regional)));
        sChampionshipIdSet.add(Integer.parseInt(mContext.getString(R.string.comp_id_regional_west)));
    }

    /**
     * The key is the prefix plus the id, so id 42 is stored under pref_scorer_42 and each id keeps
     * its own URL; saving again for the same id replaces it.
     */
    public static void setLinkScorer(final String mathcDayUrl, final long id) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(KEY_LINKS_SCORER + id, mathcDayUrl).apply();
    }

    /**
     * Returns an empty string, not null, when no link was stored for this id.
     */
    public static String getLinkScorer(final long id) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(KEY_LINKS_SCORER + id, "");
    }

    /**
     * Same per-id scheme as the scorer link but with its own prefix, so the two links for one id
     * never overwrite each other.
     */
    public static void setLinkGoalScorer(final String mathcDayUrl, final long id) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(KEY_LINKS_GOAL_SCORER + id, mathcDayUrl).apply();
    }

    public static String getLinkGoalScorer(final long id) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(KEY_LINKS_GOAL_SCORER + id, "");
    }

    public static void setLinkFairPlay(final String mathcDayUrl, final long id) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(KEY_LINKS_FAIR_PLAY + id, mathcDayUrl).apply();
    }

    public static String getLinkFairPlay(final long id) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(KEY_LINKS_FAIR_PLAY + id, "");
    }

    public static void setAlertRegisted(final boolean isRegisted) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(KEY_WAS_ALERT_REGISTERED, isRegisted).apply();
    }

    /**
     * False until setAlertRegisted(true) has been stored.
     */
    public static boolean isAlertRegistered() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(KEY_WAS_ALERT_REGISTERED, false);
    }

    /**
     * Falls back to 12 until setWebViewZoom has stored a value.
     */
    public static int getWebViewZoom() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(PREF_WEBVIEW_ZOOM, 12);
    }

    public static void setWebViewZoom(int zoom) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(PREF_WEBVIEW_ZOOM, zoom).apply();
    }

    /**
     * Keyed by prefix plus compId, so each competition holds one icon URL and a later save
     * replaces it.
     */
    public static void setCompetitionIcon(final int compId, final String iconUrl) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(COMPETITION_ICON + compId, iconUrl).apply();
    }

    /**
     * Returns null when no icon URL was saved for compId, unlike the link getters, which return an
     * empty string.
     */
    public static String getCompetitionIcon(final int compId) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(COMPETITION_ICON + compId, null);
    }

    /**
     * Each tag becomes its own boolean key named by the tag itself: true when selectedTags
     * contains it, false otherwise. For example, allTags [a, b] with selectedTags [b] stores
     * a=false and b=true. Tags outside allTags keep whatever was stored before. allTags is
     * iterated directly, so it must not be null.
     */
    public static void saveAlertsTags(List<String> allTags, List<String> selectedTags) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        for (String tag : allTags) {
            editor.putBoolean(tag, selectedTags.contains(tag));
        }
        editor.apply();
    }

    /**
     * Uses true as the default, so a tag that was never saved counts as selected.
     */
    public static ArrayList<String> getAlertsTags(List<String> allTags) {
        return getAlertsTags(allTags, true);
    }

    /**
     * Returns, in allTags order, the tags whose stored flag is true; a tag never saved uses
     * isDefaultValue. A null allTags yields an empty list.
     */
    public static ArrayList<String> getAlertsTags(List<String> allTags, boolean isDefaultValue) {
        final ArrayList<String> tags = new ArrayList<>();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (allTags != null) {
            for (String tag : allTags) {
                if (prefs.getBoolean(tag, isDefaultValue)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Returns a new empty set when nothing was stored under the key.
     */
    public static Set<String> getDisabledSocialFilters() {
        Set<String> disabled = new HashSet<>();
        return PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet(PREF_DISABLED_FILTERS, disabled);
    }

    /**
     * Replaces the whole stored set with disabledFilters. The remove and the put share one editor,
     * so only the new set ends up persisted.
     */
    public static void setDisabledSocialFilters(Set<String> disabledFilters) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        prefs.remove(PREF_DISABLED_FILTERS);
        prefs.putStringSet(PREF_DISABLED_FILTERS, disabledFilters);
        prefs.apply();
    }

    /**
     * Works like the social filters but under a separate key; it returns an empty set when nothing
     * was stored.
     */
    public static Set<String> getDisabledNewsFilters() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet(PREF_DISABLED_NEWS_FILTERS, new HashSet<String>());
    }

    public static void setDisabledNewsFilters(Set<String> disabledFilters) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.remove(PREF_DISABLED_NEWS_FILTERS);
        editor.putStringSet(PREF_DISABLED_NEWS_FILTERS, disabledFilters);
        editor.apply();
    }

    /**
     * Stores the raw JSON text that getClubTournaments parses later; nothing is checked here.
     */
    public static void setCurrentSeasons(final String value) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(PREF_CURRENT_SEASONS, value).apply();
    }

    /**
     * Parses the text from setCurrentSeasons on every call. It must be a JSON object whose data
     * array holds one tournament per element, so {"data":[{...},{...}]} gives two entries. A
     * missing value or missing data array gives an empty list. Any exception during parsing or
     * construction is swallowed, and the list keeps the tournaments added before it.
     */
    public static List<ClubTournament> getClubTournaments() {
        List<ClubTournament> tournaments = new ArrayList<>();
        try {
            String jsonString = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString(PREF_CURRENT_SEASONS, null);
            if (jsonString != null) {
                final JSONArray dataAsArray = new JSONObject(jsonString).optJSONArray("data");
                if (dataAsArray != null) {
                    for (int i = 0; i < dataAsArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is handed to the ClubTournament constructor.
                        tournaments.add(new ClubTournament(
                                dataAsArray.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return tournaments;
    }

    /**
     * Scans the stored tournaments in order and returns the first whose tournamentId matches the
     * resource ids for the requested type. UCL and LEAGUE_EUROPE also accept their qualifying ids.
     * CHAMPIONSHIP uses sChampionshipIdSet, so it finds nothing before setContext has run. A type
     * with no case below never matches.
     */
    public static ClubTournament getClubTournament(final ClubTournament.Type competition) {
        for (ClubTournament tournament : getClubTournaments()) {
            // The resource ids are read and parsed again for every tournament checked, not once
            // per call.
            switch (competition) {
                case UCL:
                    if (tournament.tournamentId == Integer.parseInt(mContext.getString(R.string.comp_id_ucl)) ||
                            tournament.tournamentId == Integer.parseInt(mContext
                                    .getString(R.string.comp_id_ucl_qualifying))) {
                        return tournament;
                    }
                    break;
                case DFB_POKAL:
                    if (tournament.tournamentId == Integer.parseInt(mContext.getString(R.string.comp_id_pokal))) {
                        return tournament;
                    }
                    break;
                case EREDIVISIE:
                    if (tournament.tournamentId == Integer.parseInt(
                            mContext.getString(R.string.competition_eredivisie))) {
                        return tournament;
                    }
                    break;
                case LEAGUE_EUROPE:
                    if (tournament.tournamentId == Integer.parseInt(
                            mContext.getString(R.string.comp_id_league_europe)) ||
                            tournament.tournamentId == Integer.parseInt(
                                    mContext.getString(R.string.comp_id_league_europe_qualifying))) {
                        return tournament;
                    }
                    break;
                case CHAMPIONSHIP:
                    if (sChampionshipIdSet.contains(tournament.tournamentId)) {
                        return tournament;
                    }
                    break;
            }
        }
        // When nothing matches, a placeholder built from -1 and null arguments is returned instead
        // of null.
        return new ClubTournament(-1, null, -1, null);
    }

    /**
     * Compares the argument with tournamentId and returns the first match, or the same placeholder
     * when no stored tournament has that id.
     */
    public static ClubTournament getClubTournament(final int seasonId) {
        for (ClubTournament tournament : getClubTournaments()) {
            if (tournament.tournamentId == seasonId) {
                return tournament;
            }
        }
        return new ClubTournament(-1, null, -1, null);
    }

    /**
     * False unless setUseStage(true) has been stored.
     */
    public static boolean shouldUseStage() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_USE_STAGE, false);
    }

    public static void setUseStage(final boolean isUse) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_USE_STAGE, isUse).apply();
    }

    public static void setPrefSetting1907(final boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_SETTING_1907, isEnable).apply();
    }

    /**
     * False until setDesaibleGA(true) has been stored; the overload below lets the caller pick
     * that default instead.
     */
    public static boolean isGADesaible() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_GA, false);
    }

    public static boolean isGADesaible(boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_GA, defaultValue);
    }

    public static void setDesaibleGA(final boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_SETTING_GA, isEnable).apply();
    }

    public static boolean isCrashDesaible() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_CRASH, false);
    }

    public static void setDesaibleCrash(final boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_SETTING_CRASH, isEnable).apply();
    }

    public static boolean isFacebookDesaible() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_FACEBOOK, false);
    }

    public static void setDesaibleFacebook(final boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_SETTING_FACEBOOK, isEnable).apply();
    }

    /**
     * The value is stored as a string, and only exactly "1" reads as true. The default "0", or any
     * other text, reads as false.
     */
    public static boolean isSmartDesaible() {
        return TextUtils.equals(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(PREF_SETTING_SMART, String.valueOf(0)), String.valueOf(1));
    }

    /**
     * Writes "1" for true and "0" for false, the form isSmartDesaible compares against.
     */
    public static void setDesaibleSmart(final boolean isEnable) {
        int value = isEnable ? 1 : 0;
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(PREF_SETTING_SMART, String.valueOf(value)).apply();
    }

    public static boolean isAd4sDesaible() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_AD4S, false);
    }

    public static void setDesaibleAd4s(final boolean isEnable) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_SETTING_AD4S, isEnable).apply();
    }

    /**
     * Returns 0 when no version code has been stored yet.
     */
    public static int getLastVersionCode() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(PREF_LAST_VERSION_CODE, 0);
    }

    public static void setVersionCode(int currentVersion) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putInt(PREF_LAST_VERSION_CODE, currentVersion).apply();
    }

    /**
     * False until setPrefSetting1907 has stored true.
     */
    public static boolean isPrefSetting1907() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_SETTING_1907, false);
    }

    /**
     * False until setShouldActivateMatchday(true) has been stored.
     */
    public static boolean shouldActivateMatchday() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(PREF_ACTIVATE_MATCHDAY, false);
    }

    public static void setShouldActivateMatchday(final boolean isActivate) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(PREF_ACTIVATE_MATCHDAY, isActivate).apply();
    }

    /**
     * Returns 0 when no test match id has been set.
     */
    public static long getTestMatchdayId() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getLong(PREF_MATCHDAY_TEST_MATCH_ID, 0);
    }

    public static void setTestMatchdayId(final long matchId) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putLong(PREF_MATCHDAY_TEST_MATCH_ID, matchId).apply();
    }

    /**
     * Returns defaultZoom until setNewsTextZoom has stored a value.
     */
    public static int getNewsTextZoom(int defaultZoom) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(PREF_NEWS_TEXT_ZOOM, defaultZoom);
    }

    public static void setNewsTextZoom(int newsTextZoom) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putInt(PREF_NEWS_TEXT_ZOOM, newsTextZoom).apply();
    }

    public static void setLastMatchdayId(long matchday) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putLong(PREF_LAST_MATCHDAY_ID, matchday).apply();
    }

    /**
     * Returns 0 when no matchday id was saved.
     */
    public static long getLastMatchdayId() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getLong(PREF_LAST_MATCHDAY_ID, 0);
    }

    public static void setAudienceFilter(String filter) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(PREF_AUDIENCE, filter).apply();
    }

    /**
     * Returns defValue when no audience filter was saved.
     */
    public static String getAudience(String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(PREF_AUDIENCE, defValue);
    }

    /**
     * Stored as a long; getMatchDayAudienceMatchId returns 0 when it is unset.
     */
    public static void setMatchDayAudienceMatchId(long matchId) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putLong(PREF_MATCH_DAY_AUDIENCE_MATCH_ID, matchId).apply();
    }

    public static long getMatchDayAudienceMatchId() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getLong(PREF_MATCH_DAY_AUDIENCE_MATCH_ID, 0);
    }

    /**
     * Reads the stored set of voted poll ids, or starts an empty set when none exists. It adds
     * pollId and writes the set back; adding an id already present leaves the contents unchanged.
     */
    public static void setPollsVoted(String pollId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> pollVotingFilter = prefs.getStringSet(PREF_POLLS_VOTING, null);
        if (pollVotingFilter == null) {
            pollVotingFilter = new HashSet<>();
        }
        pollVotingFilter.add(pollId);
        // The key is removed and the set is written in two separate edits, each applied in turn.
        prefs.edit().remove(PREF_POLLS_VOTING).apply();
        prefs.edit().putStringSet(PREF_POLLS_VOTING, pollVotingFilter).apply();
    }

    /**
     * False when no vote was ever recorded or pollId is not in the stored set.
     */
    public static boolean isPollsVoted(String pollId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> pollVotingFilter = prefs.getStringSet(PREF_POLLS_VOTING, null);

        return pollVotingFilter != null && pollVotingFilter.contains(pollId);
    }

    /**
     * Does nothing when setContext has not supplied a context. SharedPreferences holds listeners
     * weakly, so the caller must keep its own reference for callbacks to keep arriving.
     */
    public static void addPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext != null
                && PreferenceManager.getDefaultSharedPreferences(mContext) != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Counterpart of addPreferenceChangeListener with the same context guard; pass the same
     * listener instance that was registered.
     */
    public static void removereferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext != null
                && PreferenceManager.getDefaultSharedPreferences(mContext) != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Stores the raw categories string that getNewsFilter later hands to the parser.
     */
    public static void setWhitelistedCategories(String filter) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(WHITELISTED_CATEGORIES, filter).apply();
    }

    /**
     * When no categories were stored, null is passed to SportfiveApiParser.getNewsFilter; the list
     * returned is whatever that parser builds from the string.
     */
    public static List<NewsFilter> getNewsFilter() {
        final String categories = PreferenceManager.getDefaultSharedPreferences(mContext).getString(WHITELISTED_CATEGORIES, null);
        return SportfiveApiParser.getNewsFilter(categories);
    }

    public static boolean wasTutorialShown() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(WAS_TUTORIAL_SHOWN, false);
    }

    /**
     * One-way flag: no method here sets it back to false.
     */
    public static void setTutorialShown() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(WAS_TUTORIAL_SHOWN, true).apply();
    }

    public static boolean wasCookiesAlertShown() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(WAS_COOKIES_SHOWN, false);
    }

    /**
     * Like setTutorialShown, this only ever stores true.
     */
    public static void setCookiesAlertShown() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(WAS_COOKIES_SHOWN, true).apply();
    }

    public static void setFontSize(int size) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(EXTRA_FONT_SIZE, size).apply();
    }

    /**
     * Returns defaultValue until setFontSize has stored a size under the public EXTRA_FONT_SIZE
     * key.
     */
    public static int getFontSize(int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(EXTRA_FONT_SIZE, defaultValue);
    }

    /**
     * Same read, add and rewrite sequence as setPollsVoted, but under the coupons key.
     */
    public static void setActivatedCoupon(String couponName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> activatedCoupons = prefs.getStringSet(PREF_ACTIVATED_COUPONS, null);
        if (activatedCoupons == null) {
            activatedCoupons = new HashSet<>();
        }
        activatedCoupons.add(couponName);
        prefs.edit().remove(PREF_ACTIVATED_COUPONS).apply();
        prefs.edit().putStringSet(PREF_ACTIVATED_COUPONS, activatedCoupons).apply();
    }

    /**
     * False when no coupon was ever activated or couponName is not in the stored set.
     */
    public static boolean checkCouponActivated(String couponName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> activatedCoupons = prefs.getStringSet(PREF_ACTIVATED_COUPONS, null);

        return activatedCoupons != null && activatedCoupons.contains(couponName);
    }

    public static boolean getFakeDataSwitch() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_MD_FAKE_DATA, false);
    }

    /**
     * The remove and the put share one editor, so the key ends up holding isFake.
     */
    public static void setFakeDataSwitch(boolean isFake) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.remove(PREF_MD_FAKE_DATA);
        editor.putBoolean(PREF_MD_FAKE_DATA, isFake);
        editor.apply();
    }

    /**
     * False until setBrightnessPermissionHidden(true) has been stored.
     */
    public static boolean isBrightnessPermissionHidden() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE, false);
    }

    public static void setBrightnessPermissionHidden(boolean isHidden) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(PREF_DEVICE_BRIGHTNESS_PERMISSION_HIDE, isHidden);
        editor.apply();
    }

    public static boolean isAlarmPermissionDialogShown() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_ALARM_PERMISSION_DIALOG_SHOWN, false);
    }

    /**
     * Stores the argument as given under the dialog-shown key; isAlarmPermissionDialogShown reads
     * it back with false as default.
     */
    public static void setAlarmPermissionDialogShown(boolean isHidden) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(PREF_ALARM_PERMISSION_DIALOG_SHOWN, isHidden);
        editor.apply();
    }

    /**
     * Rebuilds the saved entry only when both the id and the URL strings are present, otherwise
     * returns null. The live flag defaults to false.
     */
    public static MatchDayData getMatchDayData() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        final String matchId = sharedPreferences.getString(PREF_MATCH_DAY_ID, null);
        final String matchDayUrl = sharedPreferences.getString(PREF_MATCH_DAY_URL, null);
        final boolean isLive = sharedPreferences.getBoolean(PREF_MATCH_IS_LIVE, false);

        return matchId != null && matchDayUrl != null ? new MatchDayData(matchId, matchDayUrl, isLive) : null;
    }

    /**
     * Passing null clears the id and URL but leaves the live flag. Because getMatchDayData needs
     * both strings, that leftover flag is not read until the next non-null save overwrites it.
     */
    public static void setMatchDayData(final MatchDayData matchDayData) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        if (matchDayData == null) {
            preferences.remove(PREF_MATCH_DAY_ID)
                    .remove(PREF_MATCH_DAY_URL);
        } else {
            preferences.putString(PREF_MATCH_DAY_ID, matchDayData.matchId)
                    .putString(PREF_MATCH_DAY_URL, matchDayData.matchDayUrl)
                    .putBoolean(PREF_MATCH_IS_LIVE, matchDayData.isLive);
        }
        preferences.apply();
    }
}
