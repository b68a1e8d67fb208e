/*
 * Builds the Android Bundles that carry request parameters, pairing shared string key constants
 * with static factory methods that each create a new Bundle and fill it under those keys. Readers
 * of these bundles must look values up with the same constants, since the key text varies in style
 * (MATCH_ID is "MatchId" while TOURNAMENT_ID is "tournament_id"). Many factories delegate to a
 * more general overload, so the keys a caller gets depend on which overload it picks. No state is
 * kept between calls.
 */
package com.galvimex.andsportfive.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestManagerHelper {

    /**
     * Key under which workers store their parsed output in the result Bundle, as
     * GetSocialStreamFeedsWorker does with its item list.
     */
    public static final String RECEIVER_RESULT = "result";

    public final static String ALBUM_ID = "album_id";
    public final static String AUTH_TOKEN = "auth_token";
    public final static String ASSETS_FILE_NAME = "assets_file_name";
    public final static String FILE_PATH = "file_path";

    public final static String LAST_ROUND_NAME = "last_round_name";
    public final static String LAST_ROUND_ID = "last_round_id";
    public final static String MATCH_ID = "MatchId";
    public final static String REFRESH_MANUAL = "RefreshManual";
    public final static String ROUND_ID = "RoundId";
    public final static String NEXT_COUNT = "next_count";
    public final static String PREV_COUNT = "prev_count";
    public final static String TOURNAMENT_ID = "tournament_id";
    public final static String SEASON_ID = "season_id";
    public final static String LIGUE_ID = "ligueId";
    public final static String CLUB_ID = "club_id";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String UNTIL = "until";
    public static final String CATEGORY_ID = "category_id";
    public static final String IMAGE_URL = "image_url";
    public static final String URL = "url";
    public static final String HANDLE = "handle";
    public static final String CSS = "css";

    public static final String PLAYER = "player";
    public static final String STADIUM = "stadium";

    public static final String REG_ID = "reg_id";
    public static final String ALERTS = "alerts";

    public static final String NEWS_ID = "news_id";

    public static final String FORCE_NO_CACHE = "force_no_cache";
    public static final String FORCE_REFRESH = "force_refresh";

    public static final String EXCLUDED_POSITION = "excludedPosition";
    public static final String TEAM_ID = "teamId";

    public static final String FILTER_NETWORK = "filter_network";
    public static final String FILTERS_NETWORK = "filters_network";
    public static final String SOCIAL_STREAM = "social_stream";

    public static final String QUESTION_ID = "question_id";
    public static final String CHOICE_ID = "choice_id";

    /* ALERTS */
    public static final String ALERT_CARD = "alert_card";
    public static final String ALERT_TIME = "alert_time";
    public static final String ALERT_GOAL = "alert_goal";
    public static final String ALERT_COMPO = "alert_compo";
    public static final String ALERT_NEWS = "alert_news";

    public static Bundle getPageBundle(int page, int limit) {
        Bundle temp = new Bundle();
        temp.putInt(PAGE, page);
        temp.putInt(LIMIT, limit);
        return temp;
    }

    /**
     * Alternative to getPageBundle that pairs the limit with an until string instead of a page
     * number; the two share the LIMIT key.
     */
    public static Bundle getUntilBundle(int limit, String until) {
        Bundle temp = new Bundle();
        temp.putInt(LIMIT, limit);
        temp.putString(UNTIL, until);
        return temp;
    }

    public static Bundle getCalendarJourneyBundle(int roundID, int tournamentID) {
        Bundle b = new Bundle();
        b.putInt(ROUND_ID, roundID);
        b.putInt(TOURNAMENT_ID, tournamentID);
        return b;
    }

    /**
     * ALERT_NEWS is always written, but the other flags are only ever written as true, so a
     * disabled alert is an absent key, which Bundle.getBoolean reads as false. Example: (false,
     * true, false) gives news=false and goal=true, with card, time and compo absent; (true, false,
     * false) sets goal, card, time and compo to true whatever alertGoal is.
     */
    public static Bundle getAlertBundle(boolean alertAll, boolean alertGoal, boolean alertNews) {
        Bundle mBundleAlert = new Bundle();
        mBundleAlert.putBoolean(ALERT_NEWS, alertNews);
        if (alertAll) {
            mBundleAlert.putBoolean(ALERT_GOAL, true);
            mBundleAlert.putBoolean(ALERT_CARD, true);
            mBundleAlert.putBoolean(ALERT_TIME, true);
            mBundleAlert.putBoolean(ALERT_COMPO, true);
        } else {
            if (alertGoal) mBundleAlert.putBoolean(ALERT_GOAL, true);
        }
        return mBundleAlert;
    }

    public static Bundle getAlertMediacenterBundle(ArrayList<String> alerts) {
        Bundle b = new Bundle();
        b.putStringArrayList(ALERTS, alerts);
        return b;
    }

    /**
     * Wraps the single alert in a one-element list so readers of ALERTS handle both overloads the
     * same way.
     */
    public static Bundle getAlertMediacenterBundle(String alert) {
        Bundle b = new Bundle();
        ArrayList<String> alerts = new ArrayList<>();
        alerts.add(alert);
        b.putStringArrayList(ALERTS, alerts);
        return b;
    }

    public static Bundle getMatchDetailBundle(long matchId) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        return bundle;
    }

    public static Bundle getNewsDetailBundle(String newsId) {
        Bundle b = new Bundle();
        b.putString(NEWS_ID, newsId);
        return b;
    }

    /**
     * Delegates with the match's tournament and season so the bundle has all three keys; a null
     * match throws NullPointerException.
     */
    public static Bundle getMatchDetailBundle(Match match) {
        return getMatchDetailBundle(match.match_id, match.fk_tournament_id, match.seasonId);
    }

    public static Bundle getMatchDetailBundle(LiveMatch match) {
        return getMatchDetailBundle(match.matchId, match.tournamentId, match.seasonId);
    }

    public static Bundle getMatchDetailBundle(long matchId, int tournamentId, int seasonId) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        bundle.putInt(TOURNAMENT_ID, tournamentId);
        bundle.putInt(SEASON_ID, seasonId);
        return bundle;
    }

    /**
     * Writes only TOURNAMENT_ID, the same content as getMatchesForTournament; the two- and
     * three-argument overloads below add the count keys.
     */
    public static Bundle getPrevNextBundle(int tournamentId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TOURNAMENT_ID, tournamentId);
        return bundle;
    }

    public static Bundle getSeasonLinksBundle(long idLigue) {
        Bundle bundle = new Bundle();
        bundle.putLong(LIGUE_ID, idLigue);
        return bundle;
    }

    /**
     * Shared builder for the public stats overloads, which pass -1 or an empty value for what they
     * lack so that key is left out.
     */
    private static Bundle getStatsBundle(String url, long idLigue, int page, int limit, String clubId) {
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty is true for both null and "", so either value leaves URL out.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(URL, url);
        }
        // Zero or negative ids, including the -1 passed by the url overload, leave LIGUE_ID out.
        if (idLigue > 0) {
            bundle.putLong(LIGUE_ID, idLigue);
        }
        if (!TextUtils.isEmpty(clubId)) {
            bundle.putString(CLUB_ID, clubId);
        }
        // Paging is all or nothing: page=2 with limit=-1 writes neither key, so a reader never
        // sees one without the other.
        if (page != -1 && limit != -1) {
            bundle.putInt(PAGE, page);
            bundle.putInt(LIMIT, limit);
        }
        return bundle;
    }

    public static Bundle getStatsBundle(String url, int page, int limit, String clubId) {
        // Passing -1 as the league id keeps LIGUE_ID out of a url-based request.
        return getStatsBundle(url, -1, page, limit, clubId);
    }
    public static Bundle getStatsBundle(long idLigue, int page, int limit) {
        return getStatsBundle(null, idLigue, page, limit, "");
    }

    public static Bundle getStatsBundle(long idLigue, int page, int limit, String clubID) {
        return getStatsBundle(null, idLigue, page, limit, clubID);
    }

    public static Bundle getStatsBundle(long idLigue) {
        // Both -1 values leave PAGE and LIMIT out, and "" leaves CLUB_ID out, so only LIGUE_ID is
        // written for a positive id.
        return getStatsBundle(null, idLigue, -1, -1, "");
    }

    public static Bundle getStatsBundle(long idLigue, String clubId) {
        return getStatsBundle(null, idLigue, -1, -1, clubId);
    }

    /**
     * Reuses the single-id match bundle and adds the refresh flag, so it carries MATCH_ID but no
     * tournament or season.
     */
    public static Bundle getMatchDetailsBundle(boolean isManual, long idMatch) {
        Bundle bundle = getMatchDetailBundle(idMatch);
        bundle.putBoolean(REFRESH_MANUAL, isManual);
        return bundle;
    }

    public static Bundle getUrlBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        return bundle;
    }

    /**
     * Unlike the three-argument overload, no LIMIT key is written, so a reader sees only the album
     * and page.
     */
    public static Bundle getAlbumBundle(long albumId, int page) {
        Bundle bundle = new Bundle();
        bundle.putLong(ALBUM_ID, albumId);
        bundle.putInt(PAGE, page);
        return bundle;
    }

    public static Bundle getAlbumBundle(long albumId, int page, int limit) {
        Bundle bundle = new Bundle();
        bundle.putLong(ALBUM_ID, albumId);
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    /**
     * Parameters arrive next-then-prev; the write order does not matter, but callers must not swap
     * the two counts.
     */
    public static Bundle getPrevNextBundle(int nextCount, int prevCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(PREV_COUNT, prevCount);
        bundle.putInt(NEXT_COUNT, nextCount);
        return bundle;
    }

    /**
     * Adds the tournament to the counts bundle; tournamentId comes first here, unlike the
     * one-argument overload's meaning.
     */
    public static Bundle getPrevNextBundle(int tournamentId, int nextCount, int prevCount) {
        Bundle bundle = getPrevNextBundle(nextCount, prevCount);
        bundle.putInt(TOURNAMENT_ID, tournamentId);
        return bundle;
    }

    public static Bundle getMatchesForTournament(int tournamentId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TOURNAMENT_ID, tournamentId);
        return bundle;
    }

    public static Bundle getClubPagesBundle(String url) {
        // Passes null css, which still stores the CSS key with a null value rather than leaving it
        // out.
        return getClubPagesBundle(url, null);
    }

    public static Bundle getClubPagesBundle(String url, String css) {
        Bundle bundle = new Bundle();
        // The url argument is stored under HANDLE, not URL, as getMerchBundle also does.
        bundle.putString(HANDLE, url);
        bundle.putString(CSS, css);
        return bundle;
    }

    public static Bundle getMerchBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(HANDLE, url);
        return bundle;
    }

    public static Bundle getCompositionWorker(int tournamentid, long teamId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TOURNAMENT_ID, tournamentid);
        bundle.putLong(TEAM_ID, teamId);
        return bundle;
    }

    public static Bundle getExcludedPosition(String ... positions) {
        Bundle bundle = new Bundle();
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList for
        // putStringArrayList; calling with no arguments stores an empty list.
        bundle.putStringArrayList(EXCLUDED_POSITION, new ArrayList<>(Arrays.asList(positions)));
        return bundle;
    }

    public static Bundle getAssetsFileName(String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString(ASSETS_FILE_NAME, fileName);
        return bundle;
    }

    /**
     * Page-based variant of the match stream request; note limit comes before page in the
     * parameters.
     */
    public static Bundle getMatchStreamBundle(long matchId, String network, int limit, int page) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        bundle.putString(FILTER_NETWORK, network);
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    /**
     * Until-based variant: same match and network keys, but UNTIL replaces PAGE.
     */
    public static Bundle getMatchStreamBundle(long matchId, String network, int limit, String until) {
        Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        bundle.putString(FILTER_NETWORK, network);
        bundle.putString(UNTIL, until);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    public static Bundle getVotePollBundle(String questionId, String choiceId) {
        Bundle bundle = new Bundle();
        bundle.putString(QUESTION_ID, questionId);
        bundle.putString(CHOICE_ID, choiceId);
        return bundle;
    }
}
