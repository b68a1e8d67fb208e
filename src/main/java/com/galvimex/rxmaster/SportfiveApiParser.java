/*
 * Turns JSON response strings from the Sportfive API into domain objects, with one static method
 * per response type. Most methods parse the string and read the payload under the "data" key as an
 * object or an array. They hand each element to the matching model constructor and collect the
 * results in a list. JSON errors are caught inside each method and logged, printed or ignored, so
 * callers get an empty or partly filled list, or null or a default object from the single-object
 * methods. A few methods also write the raw response or per-item values into PreferenceUtils.
 */
package com.galvimex.rxmaster;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.bo.Merchandising;
import com.galvimex.andsportfive.bo.SocialStream;
import com.galvimex.andsportfive.bo.Video;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.calendar.CalendarLink;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportfiveApiParser {

    private static final String LOG_TAG = MediaCenterApiManager.class.getName();

    private static final String SEASON_ID = "season_id";
    private static final String TOURNAMENT_NAME = "tournament_name";
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String MATCHES = "matches";
    private static final String ROUNDS = "rounds";
    private static final String DIVISIONS = "divisions";

    private static final String ID = "id";
    private static final String LOGO = "logo";
    private static final String MEDIUM = "medium";

    private static final String DATA = "data";
    /**
     * Most methods read the payload through FEED_KEY. It names the same "data" key as DATA, so
     * both refer to one field of the response.
     */
    private static final String FEED_KEY = DATA;

    private Context context;

    /**
     * Walks data, then divisions, then rounds, then matches, and builds one Match per match. Each
     * Match gets its round object plus the season id, tournament id and tournament name from the
     * container. A missing divisions, rounds or matches array gives null, which throws on
     * length(). The Throwable catch then returns the matches collected so far: two full rounds
     * followed by a round without matches yields the first two rounds' matches only.
     */
    public static @NonNull List<Match> parseMatchesForTournament(String data) {
        List<Match> result = new ArrayList<>();
        try {
            JSONObject container = new JSONObject(data).getJSONObject(DATA);
            JSONArray divisions = container.optJSONArray(DIVISIONS);
            for (int y = 0; y < divisions.length(); y++) {
                JSONArray rounds = divisions.getJSONObject(y).optJSONArray(ROUNDS);
                for (int z = 0; z < rounds.length(); z++) {
                    JSONObject roundObj = rounds.getJSONObject(z);
                    JSONArray matches = roundObj.optJSONArray(MATCHES);
                    for (int i = 0; i < matches.length(); i++) {
                        // The container values are read again for every match. If one of them is
                        // missing, getInt or getString throws before the first add and the list
                        // comes back empty.
                        result.add(new Match(
                                matches.optJSONObject(i),
                                roundObj,
                                container.getInt(SEASON_ID),
                                container.getInt(TOURNAMENT_ID),
                                container.getString(TOURNAMENT_NAME)));
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error in get prev next match from media center", e);
        }
        return result;
    }

    /**
     * Returns one Match per element of the top-level "data" array. When that key is missing or is
     * not an array, optJSONArray gives null and the list stays empty.
     */
    public static @NonNull List<Match> parseAllMatches(String data){
        List<Match> allMatches = new ArrayList<>();
        try {
            JSONArray json = new JSONObject(data).optJSONArray(FEED_KEY);
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    allMatches.add(new Match(json.optJSONObject(i)));
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error in get prev next match from media center", e);
        }
        return allMatches;
    }

    /**
     * Returns null when the body is not JSON or "data" is absent or not an object, so callers must
     * check for it.
     */
    public static LiveMatch parseMatchesForMatchDetails(String data) {
        LiveMatch result = null;
        try {
            JSONObject json = new JSONObject(data).optJSONObject(FEED_KEY);
            if (json != null) {
                result = new LiveMatch(json);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error while parse live match", e);
        }
        return result;
    }

    /**
     * Only Exception is caught here, so an Error thrown while building a MatchEvent reaches the
     * caller.
     */
    public static @NonNull List<MatchEvent> parseMatchEventForLiveTicker(String data) {
        List<MatchEvent> result = new ArrayList<>();
        try {
            JSONArray json = new JSONObject(data).optJSONArray(FEED_KEY);
            if (json != null) {
                // Holds the last valid index, so the inclusive loop visits every element: a length
                // of 3 gives 2, and y runs 0, 1, 2.
                int matchEventsSize = json.length() - 1;
                for (int y = 0; y <= matchEventsSize; y++) {
                    result.add(new MatchEvent(json.optJSONObject(y)));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while get match events: ", e);
        }
        return result;
    }

    /**
     * Any exception while parsing or building the configuration yields a fallback built with five
     * false flags instead of null. A missing "data" object still reaches the constructor, as null.
     */
    public static Configuration parseConfigForLiveTicker(String data) {
        Configuration config = null;
        try {
            JSONObject json = new JSONObject(data).optJSONObject(FEED_KEY);
            config = new Configuration(json);
        } catch (Exception e) {
            config = new Configuration(false, false, false, false, false);
        }
        return config;
    }

    /**
     * Uses getJSONArray, so a missing or non-array "data" throws and the list stays empty. Only
     * JSONException is caught, so other exceptions from SocialStream reach the caller.
     */
    public static @NonNull List<SocialStream> parseSocialStreamForClubStreams(String response) {
        JSONArray array;
        List<SocialStream> streamList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            array = json.getJSONArray(DATA);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SocialStream tweet = new SocialStream(obj);
                streamList.add(tweet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return streamList;
    }

    /**
     * Besides building the tournaments, records each competition's logo in preferences, keyed by
     * its id and read through DataUtil with the keys logo and medium.
     */
    public static @NonNull List<ClubTournament> parseTournamentsForTournaments(String response) {
        JSONArray json;
        List<ClubTournament> clubTournaments = new ArrayList<>();
        try {
            json = new JSONObject(response).optJSONArray(FEED_KEY);
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject competition = json.optJSONObject(i);
                    int competitionId = DataUtil.manageInt(competition, ID);
                    String competitionLogo = DataUtil.manageString(competition,
                            LOGO, MEDIUM);
                    // This write happens before the ClubTournament is built, so an element's icon
                    // is stored even if its constructor then throws and parsing stops.
                    PreferenceUtils.setCompetitionIcon(competitionId, competitionLogo);
                    ClubTournament current = new ClubTournament(competition);
                    clubTournaments.add(current);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while get tournaments: ", e);
        }
        return clubTournaments;
    }

    /**
     * Parses the filters and stores the raw response in preferences only if at least one filter
     * was found. An empty or unparseable response leaves the stored categories untouched.
     */
    public static @NonNull List<NewsFilter> parseNewsFilterforNewsFilter(String content) {
        List<NewsFilter> newsFilters = getNewsFilter(content);
        if (!newsFilters.isEmpty()) {
            PreferenceUtils.setWhitelistedCategories(content);
        }
        return newsFilters;
    }

    /**
     * Every exception is swallowed, so malformed input gives an empty list.
     */
    public static @NonNull ArrayList<NewsFilter> getNewsFilter(String content) {
        ArrayList<NewsFilter> result = new ArrayList<>();
        JSONObject json;
        try {
            json = new JSONObject(content);
            JSONArray filters = json.optJSONArray(FEED_KEY);
            if (filters != null) {
                for (int i = 0; i < filters.length(); i++) {
                    result.add(new NewsFilter(filters.optJSONObject(i)));
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * The list comes from DataUtil. If the outer parse throws a JSONException, the initial empty
     * list is returned.
     */
    public static @NonNull List<SeasonLinks> parseSeasonLinksForSeasonLinks(String data) {
        List<SeasonLinks> response = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            response = DataUtil.manageTypedArrayList(json, FEED_KEY,
                    SeasonLinks.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Uses the same element loop as parseAllMatches, but for tournaments. The raw response is
     * saved as the current seasons only when at least one tournament was parsed.
     */
    public static List<ClubTournament> parseClubTournamentForClubTournaments(String data) {
        List<ClubTournament> response = new ArrayList<>();
        try {
            JSONArray json = new JSONObject(data).optJSONArray(FEED_KEY);
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    ClubTournament current = new ClubTournament(json.optJSONObject(i));
                    response.add(current);
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "error when parsing tournaments: ", e);
        }
        // This check runs after the catch, so a failure midway still saves the response if earlier
        // elements were added.
        if (!response.isEmpty()) {
            PreferenceUtils.setCurrentSeasons(data);
        }

        return response;
    }

    /**
     * The context is handed to each MatchDayItem. A missing "data" array throws and is caught,
     * returning an empty list.
     */
    public static @NonNull List<MatchDayItem> parseMatchDayItemForSocialStreamFeeds(Context context, String data) {
        JSONArray array;
        List<MatchDayItem> streamList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            array = json.getJSONArray(FEED_KEY);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MatchDayItem tweet = new MatchDayItem(context, obj);
                streamList.add(tweet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return streamList;
    }

    public static @NonNull List<CalendarLink> parseCalendarLinks(String data) {
        List<CalendarLink> calendarLinks = new ArrayList<>();
        try {
            JSONArray json = new JSONObject(data).optJSONArray(FEED_KEY);
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    calendarLinks.add(new CalendarLink(json.optJSONObject(i)));
                }
            }
        } catch (Exception ignored) {
        }
        return calendarLinks;
    }

    /**
     * The events sit one level deeper than in the other feeds, under data.events. A missing level
     * at either depth yields an empty list.
     */
    public static @NonNull List<CalendarEvent> parseCalendarEvents(String data) {
        List<CalendarEvent> events = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data).optJSONObject(FEED_KEY);
            if (json != null) {
                JSONArray array = json.optJSONArray("events");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        events.add(new CalendarEvent(array.optJSONObject(i)));
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return events;
    }

    public static @NonNull List<Magazine> parseMagazine(String data) {
        List<Magazine> magazines = new ArrayList<>();
        try {
            JSONArray json = new JSONObject(data).optJSONArray(FEED_KEY);
            if (json != null) {
                for (int index = 0; index < json.length(); index++) {
                    magazines.add(new Magazine(json.optJSONObject(index)));
                }
            }
        } catch (Exception ignored) {
        }
        return magazines;
    }

    /**
     * Returns null if the body is not JSON or the Magazine constructor throws.
     */
    public static Magazine parseSingleMagazine(String data) {
        Magazine magazine = null;
        try {
            magazine = new Magazine(new JSONObject(data).optJSONObject(FEED_KEY));
        } catch (Exception ignored) {
        }
        return magazine;
    }

    /**
     * Unlike parseSingleNews, this expects "data" to be an array and catches only JSONException.
     */
    public static @NonNull List<News> parseAllNews(Context context, String content) {
        List<News> list = new ArrayList<>();
        JSONArray array;
        try {
            JSONObject json = new JSONObject(content);
            array = json.getJSONArray(FEED_KEY);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new News(context, item));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "error while parse news, ", e);
        }
        return list;
    }

    /**
     * Wraps the single "data" object in a one-element list. On failure the list is empty, so
     * callers can handle both news methods the same way.
     */
    public static @NonNull List<News> parseSingleNews(Context context, String content) {
        List<News> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content).optJSONObject(FEED_KEY);
            list.add(new News(context, json));
        } catch (Exception e) {
            Log.e(LOG_TAG, "error while parse news, ", e);
        }
        return list;
    }

    /**
     * Any exception stops the loop, and the videos parsed up to that point are returned.
     */
    public static @NonNull List<Video> parseVideosOld(String data) {
        List<Video> response = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.getJSONArray(FEED_KEY);
            for (int i = 0; i < array.length(); i++) {
                JSONObject infos = array.getJSONObject(i);
                Video video = new Video(infos);
                response.add(video);
            }

        } catch (Exception ignored) {
        }
        return response;
    }

    /**
     * Always returns a Merchandising object and uses only the first image of the first component.
     * When either array is missing or empty, the fields keep whatever the no-argument constructor
     * set.
     */
    public static Merchandising parseMerchandising(String data) {
        Merchandising response = new Merchandising();
        try {
            JSONObject json = new JSONObject(data);
            JSONObject dataObject = json.getJSONObject(FEED_KEY);
            JSONArray array = dataObject.optJSONArray("components");
            if (array != null && array.length() > 0) {
                array = array.getJSONObject(0).optJSONArray("images");
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    response.imageUrl = DataUtil.manageString(obj, "url");
                    response.pageUrl = obj.optString("external_landing_page_url");
                }
            }
        } catch (Exception ignored) {
        }
        return response;
    }
}
