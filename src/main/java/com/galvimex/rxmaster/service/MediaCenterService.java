/*
 * Declares the Retrofit endpoints of the media center API, grouped by feature. Every method
 * returns an RxJava Single<String> that emits one converted response or fails, so no parsing
 * happens here. Annotated paths are relative and resolve against the Retrofit base URL, while
 * methods that take @Url use the caller's string as the address. Path arguments fill the template
 * and query arguments become URL parameters; no request is sent until a Single is subscribed.
 */
package com.galvimex.rxmaster.service;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MediaCenterService {

    //MediaCenter API
    @Headers("Push-Backend: FCM")
    @POST("api/notifications/devices")
    Single<String> registerAlerts(@Body RequestBody body, @Query("locale") String pushLocale);

    //HomeStream
    @GET("api/clubs/{clubId}/activities.json") Single<String> getHomeStream(@Path("clubId") String clubIdStr,
                                                                            @Query("until") String longDate);

    @GET("api/clubs/{clubId}/streams.json") Single<String> getClubStreams(@Path("clubId") String clubId);

    @GET("api/clubs/{clubId}/custom_fields.json") Single<String> getCustomFields(@Path("clubId") String clubIdStr);

    /**
     * Requests the same custom_fields.json resource as getCustomFields, so both return the same
     * data for a given club.
     */
    @GET("api/clubs/{clubId}/custom_fields.json") Single<String> checkRadio(@Path("clubId") String clubIdStr);

    @GET("api/clubs/{clubId}/launch_screen.json") Single<String> getLaunchScreen(@Path("clubId") String clubIdStr);

    /**
     * The file name is fixed in the path, so only the xxhdpi splash entry is requested, whatever
     * the caller needs.
     */
    @GET("api/clubs/{clubId}/files/splash_xxhdpi.json") Single<String> getSplashBackground(@Path("clubId") String clubId);

    /**
     * Passing a null locale sends no locale parameter.
     */
    @GET("api/clubs/{clubId}/calendars.json") Single<String> getCalendarLinks(@Path("clubId") String clubId,
                                                                              @Query("locale") String locale);

    @GET("api/clubs/{clubId}/calendars/{calendarId}.json") Single<String> getCalendarEvents(@Path("clubId") String clubId,
                                                                                            @Path("calendarId") String calendarId,
                                                                                            @Query("locale") String locale);

    // Config
    @GET("api/clubs/{clubIdStr}/matches/{matchId}/match_commentary.json") Single<String> getConfiguration(@Path("clubIdStr") String clubIdStr,
                                                                                                          @Path("matchId") long matchId);

    //Settings
    @GET("api/clubs/{clubId}/files.json") Single<String> getFiles(@Path("clubId") String clubId);

    /**
     * A null location omits the location parameter.
     */
    @GET("api/clubs/{clubId}/epg.json") Single<String> getEPG(@Path("clubId") String clubId,
                                                              @Query("location") String location);

    /**
     * current_season is a literal path segment, so only the current season's team is returned; a
     * null groupId omits group_id.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/teams/{teamId}.json") Single<String> getSquad(@Path("tournamentId") int tournamentId,
                                                                                                              @Path("teamId") long teamId,
                                                                                                              @Query("group_id") String groupId);

    @GET("api/clubs/{clubId}/current_seasons.json") Single<String> getClubTournaments(@Path("clubId") String clubId);

    @GET("api/clubs/{clubId}/pages/{page}.json") Single<String> getPage(@Path("clubId") String clubId,
                                                                         @Path("page") String page);

    @GET("api/clubs/{clubId}/pages.json") Single<String> getPages(@Path("clubId") String clubId);

    /**
     * Same path and query as the three-argument getNews; only the static Use-Only-Cache: true
     * header sets the two requests apart.
     */
    @Headers("Use-Only-Cache: true") @GET("api/clubs/{clubId}/news.json") Single<String> getCachedNews(@Path("clubId") String clubId,
                                                                                                        @Query("page") int page, @Query("limit") int limit);

    @GET("api/clubs/{clubId}/whitelisted_categories.json") Single<String> getNewsFilter(@Path("clubId") String clubId);

    /**
     * page and limit are ints and are always sent; for example, page 2 and limit 20 give
     * news.json?page=2&limit=20.
     */
    @GET("api/clubs/{clubId}/news.json") Single<String> getNews(@Path("clubId") String clubId,
                                                                 @Query("page") int page, @Query("limit") int limit);

    /**
     * With a null categoryId this overload builds the same request as the three-argument getNews.
     */
    @GET("api/clubs/{clubId}/news.json") Single<String> getNews(@Path("clubId") String clubId,
                                                                 @Query("page") int page, @Query("limit") int limit,
                                                                 @Query("category_id") String categoryId);

    /**
     * A non-empty token here is left in place by MediaCenterAuthenticatorInterceptor; a null token
     * omits the parameter, and that interceptor would then add its own.
     */
    @GET("api/clubs/{clubId}/news.json") Single<String> getNewsWithToken(@Path("clubId") String clubId,
                                                                          @Query("page") int page,
                                                                          @Query("limit") int limit,
                                                                          @Query("auth_token") String token);

    @GET("api/clubs/{clubId}/news/{newsId}.json") Single<String> getSingleNews(@Path("clubId") String clubId,
                                                                               @Path("newsId") String newsId);

    /**
     * The season segment is supplied by the caller, unlike the current_season literal used by the
     * other tournament endpoints.
     */
    @GET("api/tournaments/{tournamentId}/seasons/{season}/standing.json") Single<String> getRanking(@Path("tournamentId") int tournamentId,
                                                                                                    @Path("season") String seasonId,
                                                                                                    @Query("group_id") String groupId);

    @GET("api/tournaments.json") Single<String> getTournament();

    @GET("api/tournaments/{tournamentId}/seasons/current_season/fairness.json") Single<String> getFairplay(@Path("tournamentId") int tournamentId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which discards any
     * path segments in the base URL; the tag is sent under the literal key keywords[].
     */
    @GET("/api/clubs/{clubId}/files.json") Single<String> getMagazineList(@Path("clubId") String clubId,
                                                                           @Query("keywords[]") String tag);

    @GET("api/clubs/{clubId}/matches/{matchId}/match_events.json") Single<String> getMatchEventWithConfig(@Path("clubId") String clubId,
                                                                                                          @Path("matchId") long matchId,
                                                                                                          @Query("locale") String locale);

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null map and null keys or
     * values.
     */
    @GET("api/clubs/{clubId}/videos.json") Single<String> getVideo(@Path("clubId") String clubId,
                                                                    @QueryMap Map<String, String> params);

    /**
     * A null locale omits the locale parameter, while page and limit are always sent.
     */
    @GET("api/clubs/{clubId}/videos.json") Single<String> getVideoList(@Path("clubId") String clubId,
                                                                        @Query("page") int page, @Query("limit") int limit,
                                                                        @Query("locale") String locale);

    /**
     * Same path as getVideoList with the Use-Only-Cache: true header added and no locale
     * parameter.
     */
    @Headers("Use-Only-Cache: true") @GET("api/clubs/{clubId}/videos.json") Single<String> getCachedVideoList(@Path("clubId") String clubId,
                                                                                                               @Query("page") int page, @Query("limit") int limit);

    @GET("api/clubs/{clubId}/galleries.json") Single<String> getGallery(@Path("clubId") String clubId);

    /**
     * The gallery id is a long placed in the path, followed by paging parameters that are always
     * sent.
     */
    @GET("api/clubs/{clubId}/galleries/{id}.json") Single<String> getGalleryDetail(@Path("clubId") String clubId,
                                                                                    @Path("id") long id,
                                                                                    @Query("page") int page,
                                                                                    @Query("limit") int limit);

    //Schedule
    @GET("api/clubs/{clubId}/current_seasons/schedule.json") Single<String> getAllTeamMatches(@Path("clubId") String clubId,
                                                                                               @Query("group_id") String groupId);

    /**
     * Overload that adds tournament_ids; because the value is an int, it is always sent, so this
     * form cannot request every tournament.
     */
    @GET("api/clubs/{clubId}/current_seasons/schedule.json") Single<String> getAllTeamMatches(@Path("clubId") String clubId,
                                                                                               @Query("tournament_ids") int tournamentIds,
                                                                                               @Query("group_id") String groupId);

    /**
     * Map entries and group_id are merged into one query string, and a null groupId adds nothing.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json") Single<String> getTournamentMatches(@Path("tournamentId") int tournamentId,
                                                                                                                    @QueryMap Map<String, String> params,
                                                                                                                    @Query("group_id") String groupId);

    /**
     * Club form of getPrevNextMatches: the club id is a path segment, and the previous/next window
     * comes from the map entries.
     */
    @GET("api/clubs/{clubId}/current_seasons/schedule.json") Single<String> getPrevNextMatches(@Path("clubId") String clubId,
                                                                                                @QueryMap Map<String, String> params,
                                                                                                @Query("group_id") String groupId);

    /**
     * Tournament form: the club id is sent as the clubId query parameter, and previous and next
     * are always sent, e.g. previous=1 and next=1 for the last and the next match.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json") Single<String> getPrevNextMatches(@Path("tournamentId") int tournamentId,
                                                                                                                   @Query("clubId") String clubId,
                                                                                                                   @Query("previous") int previous,
                                                                                                                   @Query("next") int next,
                                                                                                                   @Query("group_id") String groupId);

    /**
     * round is an int and is always sent, so each call targets exactly one round.
     */
    @GET("api/tournaments/{tournamentId}/seasons/current_season/schedule.json") Single<String> getJourneyMatches(@Path("tournamentId") int tournamentId,
                                                                                                                  @Query("round") int round,
                                                                                                                  @Query("group_id") String groupId);

    //MatchCenter
    @GET("api/clubs/{clubId}/matches/{matchId}/matchday.json") Single<String> getMatchDay(@Path("clubId") String clubId,
                                                                                           @Path("matchId") String matchId);

    /**
     * An absolute URL here replaces the base URL; a relative one is resolved against it.
     */
    @GET Single<String> getMatchDayTest(@Url String dummyUrl);

    @GET Single<String> getMatchEventsTest(@Url String testUrl);

    /**
     * Cache-Control: no-cache makes any HTTP cache revalidate with the server before it uses a
     * stored response.
     */
    @Headers("Cache-Control: no-cache") @GET("api/matches/{matchId}/match_facts.json") Single<String> getMatchDetails(@Path("matchId") long matchId);

    @GET("api/matches/{matchId}/team_stats.json") Single<String> getMatchStatistics(@Path("matchId") long matchId);

    /**
     * The page, limit and group_id parameters are appended to the caller's URL, after any query it
     * already has.
     */
    @GET Single<String> getPlayerGoals(@Url String url,
                                        @Query("page") int page, @Query("limit") int limit,
                                        @Query("group_id") String groupId);

    /**
     * Same as getPlayerGoals, with club_id added to restrict the results to one club; a null
     * clubId omits it.
     */
    @GET Single<String> getPlayerGoalsForTeam(@Url String url,
                                               @Query("page") int page, @Query("limit") int limit,
                                               @Query("club_id") String clubId,
                                               @Query("group_id") String groupId);

    /**
     * Only group_id is appended to the caller's URL.
     */
    @GET Single<String> getPlayerScrores(@Url String url, @Query("group_id") String groupId);

    /**
     * Fetches whatever URL the caller passes, unlike getSplashBackground and getSplashScreen,
     * which build club paths.
     */
    @GET Single<String> getSplashBG(@Url String dummyUrl);

    //Live Streams
    @GET("api/clubs/{clubIdStr}/streams/{streamsId}.json") Single<String> getStreamFeeds(@Path("clubIdStr") String clubIdStr,
                                                                                          @Path("streamsId") String streamsId,
                                                                                          @Query("networks") String networks,
                                                                                          @Query("page") int page,
                                                                                          @Query("limit") int limit);

    /**
     * Requests splashscreen.json, a different file from the splash_xxhdpi.json used by
     * getSplashBackground.
     */
    @GET("api/clubs/{clubIdStr}/files/splashscreen.json") Single<String> getSplashScreen(@Path("clubIdStr") String clubIdStr);

    /**
     * Lists every season of the tournament, not just current_season.
     */
    @GET("api/tournaments/{tournamentId}/seasons.json") Single<String> getSeasonLink(@Path("tournamentId") int tournamentId);

    /**
     * Same path template as getSquad under other placeholder names, so the same arguments build
     * the same URL.
     */
    @GET("api/tournaments/{tournamentsId}/seasons/current_season/teams/{teamId}.json") Single<String>
    getTeamComposition(@Path("tournamentsId") int tournamentsId, @Path("teamId") long teamId, @Query("group_id") String groupId);

}
