/*
 * Wraps the club media-center REST service: each public method asks a lazily built Retrofit
 * service for a raw JSON string and turns it into model objects on the Rx stream, using either the
 * shared Gson instance or SportfiveApiParser. getService builds the service once per manager with
 * an OkHttp client that adds an authenticator interceptor, a Chucker inspector and a curl-logging
 * interceptor, and with a base URL picked from the stage preference; resetService drops it so the
 * next call rebuilds it. Requests are subscribed on the io scheduler through the call adapter.
 * Some chains join several requests with zip or flatMap, swap errors for empty results, or write
 * preferences and splash files as side effects.
 */
package com.galvimex.rxmaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.chuckerteam.chucker.api.ChuckerCollector;
import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.chuckerteam.chucker.api.RetentionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.bo.Merchandising;
import com.galvimex.andsportfive.bo.RadioContainer;
import com.galvimex.andsportfive.bo.SocialStream;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.calendar.CalendarLink;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayContainer;
import com.galvimex.andsportfive.bo.match.MatchDayDataContainer;
import com.galvimex.andsportfive.bo.match.MatchDayInfo;
import com.galvimex.andsportfive.bo.match.MatchDayInfoContainer;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.bo.statistic.SeasonLinksWithTournametId;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.MatchDayData;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.service.MediaCenterAuthenticatorInterceptor;
import com.galvimex.rxmaster.service.MediaCenterService;
import com.galvimex.sportfive.deserializer.NewsDeserializer;
import com.galvimex.sportfive.model.coupons.CouponsContainer;
import com.galvimex.sportfive.model.coupons.CouponsModel;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.gallery.GalleryContainer;
import com.galvimex.sportfive.model.gallery.GalleryListContainer;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.matches.EPGContainer;
import com.galvimex.sportfive.model.matches.EPGMatch;
import com.galvimex.sportfive.model.matches.EPGModel;
import com.galvimex.sportfive.model.matchfacts.MatchFactsContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.news.NewsContainer;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.galvimex.sportfive.model.news.SingleNewsContainer;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.ranking.RankingModel;
import com.galvimex.sportfive.model.splashBg.SplashBgContainer;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.galvimex.sportfive.model.stream.StreamContainer;
import com.galvimex.sportfive.model.stream.StreamItemModel;
import com.galvimex.sportfive.model.video.VideoListContainer;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.SinglePageContainer;
import com.galvimex.sportfive.model.web.WebContainer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MediaCenterApiManager {

    /**
     * Group id sent as the group parameter by getRankingWithGroup; it is public so callers can
     * pass the same value to the group-aware overloads.
     */
    public static final String GROUP_ID = "1000";
    private static final String DIVISIONS = "divisions";
    private static final String MATCHES = "matches";
    private static final String ROUNDS = "rounds";
    private static final String DATA = "data";
    private static final String SEASON_ID = "season_id";
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String TOURNAMENT_NAME = "tournament_name";
    // Algorithms
    private static final String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";
    /**
     * Names of the files in the app's files directory that hold downloaded splash media.
     * getSplashScreenFromFiles deletes both before it recreates one of them, and getSplash and
     * getHerthaSplash write only the JPG name.
     */
    public static final String SPLASH_JPG = "Splash.jpg";
    public static final String SPLASH_MP4 = "Splash.mp4";
    // Parameters
    private static final String PARAM_CHOICE_ID = "choice_id";
    /**
     * The choice id and uuid keys are the ones getVoteJsonObject puts into the vote body.
     */
    private static final String PARAM_HMAC = "hmac";
    private static final String PARAM_UUID = "uuid";
    private static final String PARAM_VOTE = "vote";
    private static final String LOG_TAG = MediaCenterApiManager.class.getName();
    //  Format pattern //
    private static final String MESSAGE_FORMAT = "vote[choice_id]=%s&vote[uuid]=%s%s";
    /**
     * A single shared, static Gson instance. Because NewsDeserializer is registered for NewsModel,
     * every container parsed here that holds NewsModel objects goes through that deserializer. It
     * is public so other classes parse with the same setup.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(NewsModel.class, new NewsDeserializer())
            .create();
    private static final String FEED_KEY = "data";
    private static final String ID = "id";

    /**
     * Only the application context is kept, so this long-lived manager does not hold a reference
     * to an Activity or Service passed in by a caller.
     */
    private Context context;
    /**
     * Null until the first getService call, and null again after resetService. A null value means
     * the next request rebuilds the client with the current base URL.
     */
    private MediaCenterService mediaCenterService;

    public MediaCenterApiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that threads racing on the first request all get one service instance
     * instead of building one each.
     */
    private synchronized MediaCenterService getService() {
        if (mediaCenterService == null) {
            mediaCenterService = createMediaCenterService(context);
        }

        return mediaCenterService;
    }

    /**
     * The next getService call rebuilds the Retrofit service and OkHttp client, so a changed stage
     * preference is read again at that point.
     */
    public void resetService() {
        mediaCenterService = null;
    }

    /**
     * Sets a 10 * 1024 * 1024 = 10,485,760-byte OkHttp disk cache in the HttpCache folder under
     * the app's cache directory, on whatever builder it is given.
     */
    private void createCacheForOkHTTP(OkHttpClient.Builder builder) {
        final File cacheFolder = new File(context.getApplicationContext().getCacheDir().getAbsolutePath(), "HttpCache");
        // 10Mb
        final Cache cache = new Cache(cacheFolder, 10 * 1024 * 1024);
        builder.cache(cache);
    }

    private MediaCenterService createMediaCenterService(Context context) {
        // Outside dev builds, undeliverable Rx errors are swallowed
        if (!context.getPackageName().endsWith("dev")) {
            // This sets the handler process-wide through RxJavaPlugins. Without a handler, RxJava
            // passes undeliverable errors (for example a request failing after its subscriber has
            // disposed) to the thread's uncaught-exception handler. Package names ending in "dev"
            // keep that default, so such errors still surface there.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }

        // OkHttp runs application interceptors in the order they are added. Chucker and the curl
        // logger therefore see each request after the authenticator interceptor has changed it.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new MediaCenterAuthenticatorInterceptor(context));
        builder.addInterceptor(createChuckInterceptor(context));
        builder.addInterceptor(new NetcoCurlInterceptor.Builder()
                .enableBaseLogging(false)
                .enableResponseBody(false)
                .build());
        // With only the scalars converter, the service methods return the response body as a
        // String. That is why every public method here parses the JSON itself.
        // createWithScheduler(Schedulers.io()) makes every call subscribe on the io pool.
        return new Retrofit.Builder()
                .baseUrl(getMediaCenterBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(builder.build())
                .build().create(MediaCenterService.class);
    }

    private ChuckerInterceptor createChuckInterceptor(Context context) {
        // The collector is created with notifications enabled, and captured transactions are kept
        // for one hour.
        ChuckerCollector collector = new ChuckerCollector(context, true, RetentionManager.Period.ONE_HOUR);
        // Create the Interceptor
        return new ChuckerInterceptor.Builder(context)
                .collector(collector)
                // The previously created Collector
                .build();
    }

    /**
     * Read each time the service is built. Switching the stage preference only takes effect after
     * resetService or on a new manager.
     */
    private String getMediaCenterBaseUrl() {
        if (PreferenceUtils.shouldUseStage()) {
            return context.getString(R.string.mediacenter_base_url_stage);
        }
        return context.getString(R.string.mediacenter_base_url_prod);
    }


    /**
     * Parses the whole stream response with the shared Gson, for the date range passed straight to
     * the service.
     */
    public Single<StreamContainer> getHomeStream(final String fromDate, final String toDate) {
        return getService().getHomeStream(fromDate, toDate)
                .map(new Function<String, StreamContainer>() {
                    @Override
                    public StreamContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, StreamContainer.class);
                    }
                });

    }

    /**
     * Unpacks the parsed stream into single items, drops those that report isTwitter, and gathers
     * the rest with toList. Order is kept, and an empty or all-Twitter stream emits an empty list
     * rather than an error.
     */
    public Single<List<StreamItemModel>> getHomeStreamWithoutTweeter(final String fromDate, final String toDate) {
        return getService().getHomeStream(fromDate, toDate)
                .map(new Function<String, List<StreamItemModel>>() {
                    @Override
                    public List<StreamItemModel> apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, StreamContainer.class).getStreamItemModels();
                    }
                })
                .toObservable()
                .flatMap(new Function<List<StreamItemModel>, ObservableSource<StreamItemModel>>() {
                    @Override
                    public ObservableSource<StreamItemModel> apply(List<StreamItemModel> streamItemModels) throws Exception {
                        return Observable.fromIterable(streamItemModels);
                    }
                })
                .filter(new Predicate<StreamItemModel>() {
                    @Override
                    public boolean test(StreamItemModel streamItemModel) throws Exception {
                        return !streamItemModel.isTwitter();
                    }
                }).toList();

    }

    /**
     * The club id comes from the string resource, not from AppHelper.getCurrentClubId as some
     * other methods use.
     */
    public Single<CouponsContainer> getFiles() {
        final String clubId = context.getString(R.string.club_id);
        // The coupon container parsed here is also the source that getSplashScreenFromFiles
        // searches for its splash URL.
        return getService().getFiles(clubId).map((s) -> {
            return GSON.fromJson(s, CouponsContainer.class);
        });
    }

    /**
     * Fetches the club's custom fields, using the club id from resources, and parses them with
     * Gson.
     */
    public Single<CustomFieldsContainer> getCustomFields() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getCustomFields(clubId)
                .map(new Function<String, CustomFieldsContainer>() {
                    @Override
                    public CustomFieldsContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, CustomFieldsContainer.class);
                    }
                });
    }

    @Deprecated
    public Single<GalleryListContainer> getGallery() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getGallery(clubId)
                .map(new Function<String, GalleryListContainer>() {
                    @Override
                    public GalleryListContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, GalleryListContainer.class);
                    }
                });
    }

    /**
     * An empty fields string is passed through to the service, the same as calling the
     * three-argument overload with "".
     */
    public Single<List<VideoModel>> getVideoList(final int videoCount, final int offset) {
        return getVideoList(videoCount, offset, "");
    }

    public Single<List<VideoModel>> getVideoList(final int videoCount, final int offset, String fields) {
        // Uses the current club id from AppHelper. The count and offset go to the service
        // unchanged, so paging is up to the caller.
        return getService().getVideoList(AppHelper.getCurrentClubId(), videoCount, offset, fields)
                .map(new Function<String, List<VideoModel>>() {
                    @Override
                    public List<VideoModel> apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, VideoListContainer.class).getVideos();
                    }
                });
    }

    /**
     * Returns just the news list from the parsed container, for the current club id.
     */
    public Single<List<NewsModel>> getNewsList(final int count, final int offset) {
        return getService().getNews(AppHelper.getCurrentClubId(), count, offset).map(new Function<String, List<NewsModel>>() {
            @Override
            public List<NewsModel> apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, NewsContainer.class).getNewsList();
            }
        });
    }

    @Deprecated
    public Single<NewsContainer> getNews(String clubId, int count, int offset) {
        return getService().getNews(clubId, count, offset)
                .map(new Function<String, NewsContainer>() {
                    @Override
                    public NewsContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, NewsContainer.class);
                    }
                });
    }

    /**
     * The group may be null, which is what the two-argument overload passes.
     */
    public Single<SquadContainer> getSquad(int teamId, long clubId, String group) {
        return getService().getSquad(teamId, clubId, group).map(new Function<String, SquadContainer>() {
            @Override
            public SquadContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, SquadContainer.class);
            }
        });
    }

    public Single<SquadContainer> getSquad(int teamId, long clubId) {
        return getSquad(teamId, clubId, null);
    }

    /**
     * Works through getSquad without a group and returns only the player list held by the
     * container.
     */
    public Single<List<SquadModel>> getSquadList(int teamId, long clubId) {
        return getSquad(teamId, clubId).map(new Function<SquadContainer, List<SquadModel>>() {
            @Override
            public List<SquadModel> apply(SquadContainer squadContainer) throws Exception {
                return squadContainer.getSquadList();
            }
        });
    }


    /**
     * Parses one news item for the given club and news id with the shared Gson, so
     * NewsDeserializer applies.
     */
    public Single<SingleNewsContainer> getSingleNews(String clubId, String newsId) {
        return getService().getSingleNews(clubId, newsId)
                .map(new Function<String, SingleNewsContainer>() {
                    @Override
                    public SingleNewsContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, SingleNewsContainer.class);
                    }
                });
    }

    /**
     * The caller picks the club here; the no-argument overload below uses the club id resource.
     */
    public Single<WebContainer> getWebPage(String clubId) {
        return getService().getPages(clubId).map(new Function<String, WebContainer>() {
            @Override
            public WebContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, WebContainer.class);
            }
        });
    }

    public Single<WebContainer> getWebPage() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getPages(clubId).map(new Function<String, WebContainer>() {
            @Override
            public WebContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, WebContainer.class);
            }
        });
    }

    /**
     * Fetches one page by id and parses it into a SinglePageContainer, not the WebContainer the
     * list overloads return.
     */
    public Single<SinglePageContainer> getWebPage(String clubId, String pageId) {
        return getService().getPage(clubId, pageId).map(new Function<String, SinglePageContainer>() {
            @Override
            public SinglePageContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, SinglePageContainer.class);
            }
        });
    }

    /**
     * Reads a page named after the merchandising entry and parses it with SportfiveApiParser. The
     * name is set on the result on both the success and the error path.
     */
    public Single<Merchandising> getMerchandising(String name) {
        return getService().getPage(AppHelper.getCurrentClubId(), name)
                .map(new Function<String, Merchandising>() {
                    @Override
                    public Merchandising apply(String s) throws Exception {
                        Merchandising merchandising = SportfiveApiParser.parseMerchandising(s);
                        merchandising.name = name;
                        return merchandising;
                    }
                }).onErrorResumeNext(new Function<Throwable, SingleSource<Merchandising>>() {
                    @Override
                    public SingleSource<Merchandising> apply(Throwable throwable) throws Exception {
                        Merchandising merchandising = new Merchandising();
                        merchandising.name = name;
                        return Single.just(merchandising);
                    }
                });
    }

    /**
     * Uses the club id from resources and delegates to the three-argument overload.
     */
    public Single<GalleryContainer> getGalleryDetail(long gallery_id, int offset) {
        return getGalleryDetail(context.getString(R.string.club_id), gallery_id, offset);
    }

    @Deprecated
    public Single<GalleryContainer> getGalleryDetail(String clubId, long gallery_id, int offset) {
        // The page size is fixed at 25 images, so offset moves through the gallery in steps the
        // caller chooses, for example 0, 25, 50.
        return getService().getGalleryDetail(clubId, gallery_id, offset, 25)
                .map(new Function<String, GalleryContainer>() {
                    @Override
                    public GalleryContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, GalleryContainer.class);
                    }
                });
    }


    /**
     * Same request as getGalleryDetail, but only the image list is returned. Any failure,
     * including a parse error, gives an empty list.
     */
    public Single<List<NewsModelImage>> getGalleryDetailList(String clubId, long gallery_id, int offset) {
        return getService().getGalleryDetail(clubId, gallery_id, offset, 25)
                .map(new Function<String, GalleryContainer>() {
                    @Override
                    public GalleryContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, GalleryContainer.class);
                    }
                }).map(new Function<GalleryContainer, List<NewsModelImage>>() {
                    @Override
                    public List<NewsModelImage> apply(GalleryContainer galleryContainer) throws Exception {
                        return galleryContainer.getImages();
                    }
                }).onErrorResumeNext(Single.just(Collections.<NewsModelImage>emptyList()));
    }

    /**
     * The endpoint file name is the goal-scorer link stored for this tournament plus ".json", so
     * this depends on saveLinks (run by loadConfig) having stored that link. The name argument
     * goes in the same service slot where getPlayerGoals passes null.
     */
    public Single<PlayerStatsContainer> getPlayerGoalsWithGroup(int tournamentId, int seasonId, int page,
                                                                String name) {
        String resourceName = PreferenceUtils.getLinkGoalScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoals(resourceName, seasonId, page, name).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * Same goal-scorer resource as the grouped variant, with null in the fourth service argument.
     */
    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int seasonId, int page) {
        String resourceName = PreferenceUtils.getLinkGoalScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoals(resourceName, seasonId, page, null).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * Delegates with a null team.
     */
    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int seasonId, int page, String group) {
        return getPlayerGoals(tournamentId, seasonId, page, group, null);
    }

    /**
     * Uses the team-aware service call, so group and team can each be null.
     */
    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int seasonId, int page, String group, String team) {
        String resourceName = PreferenceUtils.getLinkGoalScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoalsForTeam(resourceName, seasonId, page, group, team).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * Reads the scorer link instead of the goal-scorer link; the request and parsing are otherwise
     * the same as getPlayerGoals.
     */
    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int seasonId, int page) {
        String resourceName = PreferenceUtils.getLinkScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoals(resourceName, seasonId, page, null).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * Scorer variant that passes the name in the fourth service argument, like
     * getPlayerGoalsWithGroup does for goals.
     */
    public Single<PlayerStatsContainer> getPlayerScroresWithGroup(int tournamentId, int seasonId, int page,
                                                                  String name) {
        String resourceName = PreferenceUtils.getLinkScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoals(resourceName, seasonId, page, name).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * Delegates with a null team.
     */
    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int seasonId, int page, String group) {
        return getPlayerScrores(tournamentId, seasonId, page, group, null);
    }

    /**
     * Scorer variant of the team-aware request.
     */
    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int seasonId, int page, String group, String team) {
        String resourceName = PreferenceUtils.getLinkScorer(tournamentId);
        resourceName += ".json";
        return getService().getPlayerGoalsForTeam(resourceName, seasonId, page, group, team).map(new Function<String, PlayerStatsContainer>() {
            @Override
            public PlayerStatsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, PlayerStatsContainer.class);
            }
        });
    }

    /**
     * The literal "current_season" is sent in place of a numeric season id.
     */
    public Single<RankingContainer> getRanking(int tournamentId) {
        return getRanking(tournamentId, "current_season");
    }

    /**
     * Current season, restricted to GROUP_ID.
     */
    public Single<RankingContainer> getRankingWithGroup(int tournamentId) {
        return getRanking(tournamentId, "current_season", GROUP_ID);
    }

    /**
     * Delegates with a null group id.
     */
    public Single<RankingContainer> getRanking(int tournamentId, String seasonId) {
        return getRanking(tournamentId, seasonId, null);
    }

    /**
     * Every ranking overload ends here; the season and group strings go to the service unchanged.
     */
    public Single<RankingContainer> getRanking(int tournamentId, String seasonId, String groupId) {
        return getService().getRanking(tournamentId, seasonId, groupId).map(new Function<String, RankingContainer>() {
            @Override
            public RankingContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, RankingContainer.class);
            }
        });
    }

    /**
     * Errors from the request or from parsing become an empty ArrayList, so a failed ranking looks
     * the same as a ranking with no rows.
     */
    public Single<List<RankingModel>> getRankingList(int tournamentId) {
        return getRanking(tournamentId).map(new Function<RankingContainer, List<RankingModel>>() {
            @Override
            public List<RankingModel> apply(RankingContainer rankingContainer) throws Exception {
                return rankingContainer.getRankingModelList();
            }
        }).onErrorResumeNext(Single.just(new ArrayList<>()));
    }

    /**
     * Fetches the fair-play table for one tournament and parses it with Gson.
     */
    public Single<FairplayContainer> getFairplay(int tournamentId) {
        return getService().getFairplay(tournamentId).map(new Function<String, FairplayContainer>() {
            @Override
            public FairplayContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, FairplayContainer.class);
            }
        });
    }


    /**
     * The raw body is written to the debug log before it is parsed.
     */
    public Single<MatchStatisticsContainer> getMatchStatistics(long matchId) {
        return getService().getMatchStatistics(matchId).map(new Function<String, MatchStatisticsContainer>() {
            @Override
            public MatchStatisticsContainer apply(String s) throws Exception {
                Log.d("IM HERE", s);
                return MediaCenterApiManager.GSON.fromJson(s, MatchStatisticsContainer.class);
            }
        });
    }

    /**
     * Delegates with a null group.
     */
    public Single<List<Match>> getTournamentMatches(int tournamentId, int previous, int next) {
        return getTournamentMatches(tournamentId, previous, next, null);
    }

    /**
     * LinkedHashMap keeps insertion order, so the query reads club_id, then previous, then next. A
     * count of zero or below leaves its key out. For example, previous=3 and next=0 send only
     * club_id and previous=3.
     */
    public Single<List<Match>> getTournamentMatches(int tournamentId, int previous, int next, String group) {
        final String clubId = context.getString(R.string.club_id);
        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("club_id", clubId);
        if (previous > 0) {
            map.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            map.put("next", String.valueOf(next));
        }

        return getService().getTournamentMatches(tournamentId, map, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchesForTournament(s);
            }
        });
    }

    /**
     * Delegates with a null group.
     */
    public Single<List<Match>> getAllTeamMatches() {
        return getAllTeamMatches(null);
    }

    /**
     * The response is parsed with parseAllMatches, not the tournament parser used by
     * getTournamentMatches.
     */
    public Single<List<Match>> getAllTeamMatches(String group) {
        final String clubId = context.getString(R.string.club_id);
        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("club_id", clubId);
        return getService().getAllTeamMatches(clubId, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                Log.d("uuu", "s is " + s);
                return SportfiveApiParser.parseAllMatches(s);
            }
        });
    }

    public Single<List<Match>> getAllTeamMatches(int tournamentID) {
        return getAllTeamMatches(tournamentID, null);
    }

    /**
     * Same as the group overload, but also filtered to one tournament id through the service call.
     */
    public Single<List<Match>> getAllTeamMatches(int tournamentID, String group) {
        final String clubId = context.getString(R.string.club_id);
        return getService().getAllTeamMatches(clubId, tournamentID, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                Log.d("uuu", "s is " + s);
                return SportfiveApiParser.parseAllMatches(s);
            }
        });
    }

    /**
     * Two steps: Gson parses the container, then only its EPG model list is emitted.
     */
    public Single<List<EPGModel>> getEPGs(final String clubId, final String date) {
        return getService().getEPG(clubId, date)
                .map(new Function<String, EPGContainer>() {
                    @Override
                    public EPGContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, EPGContainer.class);
                    }
                }).map(new Function<EPGContainer, List<EPGModel>>() {
                    @Override
                    public List<EPGModel> apply(EPGContainer epgContainer) throws Exception {
                        return epgContainer.getEpgModels();
                    }
                });
    }

    /**
     * Zips the match list with the EPG list. A failed EPG request is replaced by an empty list, so
     * matches still come through without broadcast data, while a failed match request fails the
     * whole Single. The result has one EPGMatch per match, in match order, and each is given the
     * full EPG list.
     */
    public Single<List<EPGMatch>> getEPGMatches(int tournamentId, int previous, int next, final String date) {
        final String clubId = context.getString(R.string.club_id);
        return Single.zip(getMatches(tournamentId, previous, next),
                getEPGs(clubId, date).onErrorResumeNext(Single.just(Collections.<EPGModel>emptyList())),
                new BiFunction<List<Match>, List<EPGModel>, List<EPGMatch>>() {
                    @Override
                    public List<EPGMatch> apply(List<Match> matches, List<EPGModel> epgModels) throws Exception {
                        final List<EPGMatch> epgMatches = new ArrayList<EPGMatch>();
                        for (Match match : matches) {
                            EPGMatch epgMatch = new EPGMatch(match, epgModels);
                            epgMatches.add(epgMatch);
                        }
                        return epgMatches;
                    }
                });
    }

    /**
     * Zero for both counts means neither previous nor next goes into the query.
     */
    public Single<List<Match>> getMatches() {
        return getMatches(0, 0);
    }

    public Single<List<Match>> getMatches(int previous, int next) {
        return getMatches(previous, next, null);
    }

    /**
     * Builds the same optional previous/next map as getTournamentMatches, but without club_id in
     * the map, because the club id is its own service argument here.
     */
    public Single<List<Match>> getMatches(int previous, int next, String group) {
        final String clubId = context.getString(R.string.club_id);
        final Map<String, String> map = new LinkedHashMap<String, String>();
        if (previous > 0) {
            map.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            map.put("next", String.valueOf(next));
        }
        return getService().getPrevNextMatches(clubId, map, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                Log.d("uuu", "s is " + s);
                return SportfiveApiParser.parseAllMatches(s);
            }
        });
    }

    public Single<List<Match>> getMatches(int previous, int next, int tournamentID) {
        return getMatches(previous, next, tournamentID, null);
    }

    /**
     * A tournament id above zero is sent under the array-style key "tournament_ids[]". This map
     * can hold only one id for that key.
     */
    public Single<List<Match>> getMatches(int previous, int next, int tournamentID, String group) {
        final String clubId = context.getString(R.string.club_id);
        final Map<String, String> map = new LinkedHashMap<String, String>();
        if (previous > 0) {
            map.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            map.put("next", String.valueOf(next));
        }
        if (tournamentID > 0) {
            map.put("tournament_ids[]", String.valueOf(tournamentID));
        }
        return getService().getPrevNextMatches(clubId, map, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                Log.d("uuu", "s is " + s);
                return SportfiveApiParser.parseAllMatches(s);
            }
        });
    }

    public Single<List<Match>> getTournamentMatches(int tournamentId) {
        return getTournamentMatches(tournamentId, 0, 0);
    }

    /**
     * Parses the club's radio status with Gson into a RadioContainer.
     */
    public Single<RadioContainer> checkRadio(String clubId) {
        return getService().checkRadio(clubId).map(new Function<String, RadioContainer>() {
            @Override
            public RadioContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, RadioContainer.class);
            }
        });
    }

    /**
     * Reads the launch-screen data. A positive upcomingMatchId leads to a second request through
     * checkMatchDayUrl. Otherwise the stored match-day data is cleared and false is emitted. For
     * example, upcomingMatchId 0 means no second request and false.
     */
    public Single<Boolean> checkMatchDay(final String clubId) {
        return getService().getLaunchScreen(clubId)
                .map((json) -> GSON.fromJson(json, MatchDayInfoContainer.class).data)
                .flatMap(new Function<MatchDayInfo, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(MatchDayInfo matchDayInfo) throws Exception {
                        if (matchDayInfo.upcomingMatchId > 0) {
                            return checkMatchDayUrl(clubId, matchDayInfo.upcomingMatchId);
                        } else {
                            PreferenceUtils.setMatchDayData(null);
                            return Single.just(false);
                        }
                    }
                });
    }

    /**
     * Stores MatchDayData only when the container is live and has a widget link, and clears it
     * otherwise. The emitted value only tells whether a container came back. So a container with
     * live=false clears the preference and still emits true.
     */
    private Single<Boolean> checkMatchDayUrl(String clubId, final int matchId) {
        return getMatchDay(clubId, String.valueOf(matchId)).map(new Function<MatchDayDataContainer, Boolean>() {
            @Override
            public Boolean apply(MatchDayDataContainer matchDayDataContainer) throws Exception {
                if (matchDayDataContainer != null && matchDayDataContainer.live && matchDayDataContainer.matchdayWidgetLink != null) {
                    final MatchDayData matchDayData = new MatchDayData(String.valueOf(matchId), matchDayDataContainer.matchdayWidgetLink, matchDayDataContainer.live);
                    PreferenceUtils.setMatchDayData(matchDayData);
                } else {
                    PreferenceUtils.setMatchDayData(null);
                }
                return matchDayDataContainer != null;
            }
        });
    }

    /**
     * Emits only the data part of the parsed MatchDayContainer.
     */
    public Single<MatchDayDataContainer> getMatchDay(final String clubId, String matchId) {
        return getService().getMatchDay(clubId, matchId)
                .map((json) -> GSON.fromJson(json, MatchDayContainer.class).data);
    }

    public Single<List<Match>> getTournamentMatches(int tournamentId, int roundId) {
        return getTournamentMatches(tournamentId, roundId, null);
    }

    /**
     * Asks for a single round. Unlike the previous/next overload, no club_id is added to the
     * query.
     */
    public Single<List<Match>> getTournamentMatches(int tournamentId, int roundId, String group) {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("round", String.valueOf(roundId));

        return getService().getTournamentMatches(tournamentId, map, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchesForTournament(s);
            }
        });
    }

    public Single<List<Match>> getJourneyMatches(int tournamentId, int journeyId) {
        return getJourneyMatches(tournamentId, journeyId, null);
    }

    /**
     * Fetches the matches of one journey and parses them with the tournament parser.
     */
    public Single<List<Match>> getJourneyMatches(int tournamentId, int journeyId, String group) {
        return getService().getJourneyMatches(tournamentId, journeyId, group).map(new Function<String, List<Match>>() {
            @Override
            public List<Match> apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchesForTournament(s);
            }
        });
    }

    public Single<LiveMatch> getMatchDetails(final long matchId) {
        final String clubId = context.getString(R.string.club_id);
        // Parsed by SportfiveApiParser into a LiveMatch. getMatchFacts reads the same endpoint but
        // parses it with Gson into a different model.
        return getService().getMatchDetails(matchId).map(new Function<String, LiveMatch>() {
            @Override
            public LiveMatch apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchesForMatchDetails(s);
            }
        });
    }

    /**
     * Reuses the match-details endpoint and maps the same JSON onto MatchFactsContainer.
     */
    public Single<MatchFactsContainer> getMatchFacts(final long matchId) {
        return getService().getMatchDetails(matchId).map(new Function<String, MatchFactsContainer>() {
            @Override
            public MatchFactsContainer apply(String s) throws Exception {
                return MediaCenterApiManager.GSON.fromJson(s, MatchFactsContainer.class);
            }
        });
    }

    /**
     * An empty group string is sent, not null.
     */
    public Single<List<MatchEvent>> getMatchEventLiveTicker(final long matchId) {
        return getMatchEventLiveTicker(matchId, "");
    }

    public Single<List<MatchEvent>> getMatchEventLiveTicker(final long matchId, String group) {
        final String clubId = context.getString(R.string.club_id);
        // The live-ticker events come from the configuration-aware endpoint for this club and
        // match, and SportfiveApiParser turns them into MatchEvent objects.
        return getService().getMatchEventWithConfig(clubId, matchId, group).map(new Function<String, List<MatchEvent>>() {
            @Override
            public List<MatchEvent> apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchEventForLiveTicker(s);
            }
        });
    }

    public Single<List<MatchEvent>> getHighlights(final long matchId, final boolean withMoar) {

        // Takes the ungrouped live ticker apart into single events and filters them. Event order
        // is kept, and a ticker with no matching events emits an empty list.
        return getMatchEventLiveTicker(matchId)
                .toObservable()
                .flatMap(new Function<List<MatchEvent>, ObservableSource<MatchEvent>>() {
                    @Override
                    public ObservableSource<MatchEvent> apply(List<MatchEvent> matchEvents) throws Exception {
                        return Observable.fromIterable(matchEvents);
                    }
                })
                .filter(new Predicate<MatchEvent>() {
                    @Override
                    public boolean test(MatchEvent matchEvent) throws Exception {
                        // Goals, cards and substitutions are always kept. Penalties, corners, game
                        // end, comments and attendance figures are added only when withMoar is
                        // true.
                        boolean include = matchEvent.isGoal() || matchEvent.isCard() || matchEvent.isSubstitution();
                        if (!include && withMoar) {
                            include = matchEvent.isPenalty() || matchEvent.isCornerEvent() || matchEvent.isGameEnd() ||
                                    matchEvent.isCommentEvent() || matchEvent.isAttendanceFigureEvent();
                        }
                        return include;
                    }
                })
                .toList();
    }


    public Single<MatchData> getEventsWithConfig(final long matchId) {
        // Zip waits for both the configuration and the ticker. A failure in either fails the
        // result, so no MatchData is built from partial data.
        return Single.zip(getMatchEventConfig(matchId),
                getMatchEventLiveTicker(matchId),
                new BiFunction<Configuration, List<MatchEvent>, MatchData>() {
                    @Override
                    public MatchData apply(Configuration configuration, List<MatchEvent> matchEvents) throws Exception {
                        MatchData matchData = new MatchData(configuration, matchEvents);
                        return matchData;
                    }
                });
    }

    public Single<MatchData> getEventsWithConfig(final long matchId, String group) {
        // Same pairing as above, but the ticker request carries the given group.
        return Single.zip(getMatchEventConfig(matchId),
                getMatchEventLiveTicker(matchId, group),
                new BiFunction<Configuration, List<MatchEvent>, MatchData>() {
                    @Override
                    public MatchData apply(Configuration configuration, List<MatchEvent> matchEvents) throws Exception {
                        MatchData matchData = new MatchData(configuration, matchEvents);
                        return matchData;
                    }
                });
    }

    /**
     * Reads the live-ticker configuration for this match and club, parsed by SportfiveApiParser.
     */
    public Single<Configuration> getMatchEventConfig(final long matchId) {
        final String clubId = context.getString(R.string.club_id);
        return getService().getConfiguration(clubId, matchId).map(new Function<String, Configuration>() {
            @Override
            public Configuration apply(String s) throws Exception {
                return SportfiveApiParser.parseConfigForLiveTicker(s);
            }
        });
    }

    /**
     * Fetches the club's social stream definitions and parses them into SocialStream objects.
     */
    public Single<List<SocialStream>> getClubStreams() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getClubStreams(clubId).map(new Function<String, List<SocialStream>>() {
            @Override
            public List<SocialStream> apply(String s) throws Exception {
                return SportfiveApiParser.parseSocialStreamForClubStreams(s);
            }
        });
    }

    /**
     * No network is used. Tournaments already stored in preferences win; only when that list is
     * empty is the bundled asset parsed. An empty file name makes loadLocalConfig return null, and
     * that null goes to the parser.
     */
    public Single<List<ClubTournament>> getLocalClubTournaments(String localFileName) {
        List<ClubTournament> clubTournaments = PreferenceUtils.getClubTournaments();

        if (!clubTournaments.isEmpty()) {
            return Single.just(clubTournaments);
        }
        return Single.just(SportfiveApiParser.parseClubTournamentForClubTournaments(loadLocalConfig(localFileName)));
    }

    /**
     * Fetches the club's tournament list from the service and parses it with SportfiveApiParser.
     */
    public Single<List<ClubTournament>> getClubTournament() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getClubTournaments(clubId).map(new Function<String, List<ClubTournament>>() {
            @Override
            public List<ClubTournament> apply(String s) throws Exception {
                return SportfiveApiParser.parseClubTournamentForClubTournaments(s);
            }
        });
    }

    public Completable loadConfig() {
        // The three fetches go through the manager held by SportfiveApi, so they use that
        // instance's service. The combiner passes on only the club tournament list and does
        // nothing with the other two results. If any of the three fails, the chain continues with
        // an empty list and completes without saving any links.
        return Single.zip(SportfiveApi.getMediaCenterApiManager().getClubTournament(),
                SportfiveApi.getMediaCenterApiManager().getTournaments(),
                SportfiveApi.getMediaCenterApiManager().getNewsFilter(),
                new Function3<List<ClubTournament>, List<ClubTournament>, List<NewsFilter>, List<ClubTournament>>() {

                    @Override
                    public List<ClubTournament> apply(List<ClubTournament> clubTournaments, List<ClubTournament> tournaments, List<NewsFilter> newsFilters) throws Exception {
                        return clubTournaments;
                    }
                }).onErrorResumeNext(Single.just(Collections.<ClubTournament>emptyList()))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ClubTournament>, ObservableSource<ClubTournament>>() {
                    @Override
                    public ObservableSource<ClubTournament> apply(List<ClubTournament> clubTournaments) throws Exception {
                        final List<Integer> ids = new ArrayList<Integer>();
                        for (ClubTournament clubTournament : clubTournaments) {
                            ids.add(clubTournament.tournamentId);
                        }
                        return Observable.fromIterable(clubTournaments);
                    }
                })
                .flatMap(new Function<ClubTournament, ObservableSource<SeasonLinksWithTournametId>>() {
                    @Override
                    public ObservableSource<SeasonLinksWithTournametId> apply(final ClubTournament clubTournament) throws Exception {
                        return getSeasonLinks(clubTournament.tournamentId)
                                .toObservable()
                                .map(new Function<List<SeasonLinks>, SeasonLinksWithTournametId>() {
                                    @Override
                                    public SeasonLinksWithTournametId apply(List<SeasonLinks> seasonLinks) throws Exception {
                                        // Saving happens inside the mapping step, so links are
                                        // stored as each response arrives. A failing season-link
                                        // request fails the Completable, but saves already done
                                        // are kept.
                                        saveLinks(clubTournament.tournamentId, seasonLinks);
                                        return new SeasonLinksWithTournametId(clubTournament.tournamentId, seasonLinks);
                                    }
                                });
                    }
                }).toList().ignoreElement();
    }

    /**
     * Fetches the season list for one tournament; saveLinks then reads the last entry of the
     * parsed result.
     */
    private Single<List<SeasonLinks>> getSeasonLinks(int tournamentId) {
        return getService().getSeasonLink(tournamentId)
                .map(new Function<String, List<SeasonLinks>>() {
                    @Override
                    public List<SeasonLinks> apply(String s) throws Exception {
                        return SportfiveApiParser.parseSeasonLinksForSeasonLinks(s);
                    }
                });
    }

    /**
     * Fetches the club's news filters and parses them into NewsFilter objects.
     */
    public Single<List<NewsFilter>> getNewsFilter() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getNewsFilter(clubId).map(new Function<String, List<NewsFilter>>() {
            @Override
            public List<NewsFilter> apply(String s) throws Exception {
                return SportfiveApiParser.parseNewsFilterforNewsFilter(s);
            }
        });
    }

    /**
     * Fetches the tournament list without a club id and parses it with the tournament parser.
     */
    public Single<List<ClubTournament>> getTournaments() {
        return getService().getTournament().map(new Function<String, List<ClubTournament>>() {
            @Override
            public List<ClubTournament> apply(String s) throws Exception {
                return SportfiveApiParser.parseTournamentsForTournaments(s);
            }
        });
    }

    /**
     * Reads a bundled asset as UTF-8 and joins its lines with no separators, which is fine for
     * JSON. Any exception is swallowed, so a missing asset returns whatever was read before it,
     * possibly an empty string. A null or empty path returns null.
     */
    private String loadLocalConfig(String jsonPath) {
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        } else {
            StringBuilder buf = new StringBuilder();
            try {
                InputStream json = context.getAssets().open(jsonPath);
                BufferedReader in =
                        new BufferedReader(new InputStreamReader(json, "UTF-8"));
                String str;

                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }
            } catch (Exception e) {
            }

            return buf.toString();
        }
    }

    public Single<SplashBgContainer> getSplashBG(String clubId) {
        return getService().getSplashBG(clubId)
                .map(new Function<String, SplashBgContainer>() {
                    @Override
                    public SplashBgContainer apply(String s) throws Exception {
                        return MediaCenterApiManager.GSON.fromJson(s, SplashBgContainer.class);
                    }
                });
    }

    /**
     * Takes the first coupon whose handle, lower-cased, contains "splash_screen", and downloads
     * its URL on the stream's thread with a blocking HttpURLConnection. Any exception inside the
     * download block is only logged, and the Single still emits true.
     */
    public Single<Boolean> getSplashScreenFromFiles() {
        return getFiles().flatMap(coupons -> {
            String url = null;
            for (CouponsModel couponsModel : coupons.getCouponsList()) {
                if (couponsModel.getHandle().toLowerCase().contains("splash_screen")) {
                    url = couponsModel.getUrl();
                    break;
                }
            }
            boolean isVideo = url.contains(".avi")
                    || url.contains(".mp4") || url.contains(".mov")
                    || url.contains(".mpeg");
            // Makes sure the files directory exists before splash files are created in it.
            context.getFilesDir().mkdir();
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn
                        = (HttpURLConnection) imageUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                File splashImage = new File(context.getFilesDir(), SPLASH_JPG);
                File splashMov = new File(context.getFilesDir(), SPLASH_MP4);

                // Both files are removed first, so an older splash of the other type does not
                // remain beside the new one.
                if (splashImage.exists()) {
                    splashImage.delete();
                }
                if (splashMov.exists()) {
                    splashMov.delete();
                }

                File newsplash;
                if (isVideo) {
                    splashMov.createNewFile();
                    newsplash = splashMov;
                } else {
                    splashImage.createNewFile();
                    newsplash = splashImage;
                }

                FileOutputStream fileOutput = new FileOutputStream(newsplash);
                //Initialize the input stream
                InputStream inputStream = conn.getInputStream();

                //Read bytes to the Buffer until there is nothing more to read
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // read returns -1 at end of stream, which ends the loop. With a 1024-byte buffer
                // each pass copies up to 1 KiB.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                //close the output stream when complete //
                fileOutput.close();
                conn.disconnect();
            } catch (final Exception e) {
                Log.e(LOG_TAG, "Error while get image for splash", e);
            }
            return Single.just(true);
        });
    }

    public Single<Bitmap> getHerthaSplash() {
        // Glide's submit().get() blocks until the bitmap is loaded, which this map step can do
        // because the Retrofit call runs on the io scheduler. A load failure leaves bitmap null,
        // and then nothing is written.
        return getSplashBackground().map(magazine -> {
            Bitmap bitmap = null;
            FileOutputStream out = null;
            try {
                bitmap = Glide
                        .with(context)
                        .asBitmap()
                        .load(magazine.url)
                        .submit()
                        .get();
            } catch (Exception e) {
                // something went wrong
            }

            if (bitmap != null) {
                File dir = context.getFilesDir();
                try {
                    File splashImage = new File(dir, SPLASH_JPG);
                    if (splashImage.exists()) {
                        splashImage.delete();
                    }
                    splashImage.createNewFile();

                    out = new FileOutputStream(splashImage);
                    // JPEG at quality 100. The bitmap is returned even if writing the file failed,
                    // since that exception is swallowed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    // something went wrong
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }

            return bitmap;
        });
    }

    public Single<Boolean> getSplash() {
        // Downloads the splash image bytes and writes them unchanged to Splash.jpg, whatever their
        // real format. Emits true only after the write succeeded, and false when the download or
        // the write failed.
        return getSplashScreen().map(new Function<Magazine, Boolean>() {
            @Override
            public Boolean apply(Magazine magazine) throws Exception {
                FileOutputStream fio = null;
                byte[] image = null;
                try {
                    image = getImageByUrl(magazine.url);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "image exception", e);
                }
                if (image != null) {
                    File dir = context.getFilesDir();
                    try {
                        File splashImage = new File(dir, SPLASH_JPG);
                        if (splashImage.exists()) {
                            splashImage.delete();
                        }
                        splashImage.createNewFile();
                        fio = new FileOutputStream(splashImage);
                        fio.write(image);
                        Log.d("ttt", "writed succesfuull");
                        // The finally block closes the stream before this true is returned to the
                        // map.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fio != null) {
                                fio.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Uses its own OkHttp client, without the authenticator, Chucker or the disk cache, and with
     * base logging on. execute() blocks the calling thread, and the whole body is read into
     * memory.
     */
    private byte[] getImageByUrl(String image_url) throws Exception {
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(image_url)
                .build();

        Interceptor logInterceptor = new NetcoCurlInterceptor.Builder().enableBaseLogging(true).build();

        Response response = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .build().newCall(request).execute();

        return response.body().bytes();
    }

    /**
     * Delegates with a null group.
     */
    public Single<List<MatchDayItem>> getSocialStreamFeeds(final String clubId, final int previous, final int next) {
        return getSocialStreamFeeds(clubId, previous, next, null);
    }

    public Single<List<MatchDayItem>> getSocialStreamFeeds(final String clubId, final int previous, final int next, String group) {
        // The resource club id is sent as the provider, separately from the clubId argument, which
        // selects the stream.
        final String provider = context.getString(R.string.club_id);
        return getService().getStreamFeeds(provider, clubId, group, previous, next).map(new Function<String, List<MatchDayItem>>() {
            @Override
            public List<MatchDayItem> apply(String s) throws Exception {
                return SportfiveApiParser.parseMatchDayItemForSocialStreamFeeds(context, s);
            }
        });
    }

    /**
     * Fetches the calendar links for the resource club id in the given language and parses them
     * with SportfiveApiParser.
     */
    public Single<List<CalendarLink>> getCalendarLink(String language) {
        final String clubId = context.getString(R.string.club_id);
        return getService().getCalendarLinks(clubId, language)
                .map(new Function<String, List<CalendarLink>>() {
                    @Override
                    public List<CalendarLink> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarLinks(s);
                    }
                });
    }

    public Single<List<CalendarEvent>> getCalendarEvent() {
        return getCalendarEvent("");
    }

    /**
     * Two requests in sequence. The first gets the calendar links, and the id of the first link
     * selects the events fetched by the second. An empty link list makes get(0) throw, which fails
     * the Single before the second request.
     */
    public Single<List<CalendarEvent>> getCalendarEvent(String language) {
        final String clubId = context.getString(R.string.club_id);
        return getService().getCalendarLinks(clubId, language)
                .map(new Function<String, List<CalendarLink>>() {
                    @Override
                    public List<CalendarLink> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarLinks(s);
                    }
                })
                .map(new Function<List<CalendarLink>, String>() {
                    @Override
                    public String apply(List<CalendarLink> calendarLinks) throws Exception {
                        return String.valueOf(calendarLinks.get(0).id);
                    }
                })
                .flatMap(new Function<String, Single<String>>() {
                    @Override
                    public Single<String> apply(String id) throws Exception {
                        return getService().getCalendarEvents(clubId, id, language);
                    }
                })
                .map(new Function<String, List<CalendarEvent>>() {
                    @Override
                    public List<CalendarEvent> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarEvents(s);
                    }
                });
    }

    /**
     * Fetches the named magazine list for the resource club id and parses it into Magazine
     * objects.
     */
    public Single<List<Magazine>> getMagazine(String name) {
        final String clubId = context.getString(R.string.club_id);
        return getService().getMagazineList(clubId, name)
                .map(new Function<String, List<Magazine>>() {
                    @Override
                    public List<Magazine> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMagazine(s);
                    }
                });
    }

    /**
     * Separate endpoint from getSplashScreen, but parsed the same way into one Magazine whose url
     * getHerthaSplash loads.
     */
    public Single<Magazine> getSplashBackground() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getSplashBackground(clubId)
                .map(new Function<String, Magazine>() {
                    @Override
                    public Magazine apply(String s) throws Exception {
                        return SportfiveApiParser.parseSingleMagazine(s);
                    }
                });
    }

    /**
     * Supplies the url that getSplash downloads with getImageByUrl.
     */
    public Single<Magazine> getSplashScreen() {
        final String clubId = context.getString(R.string.club_id);
        return getService().getSplashScreen(clubId)
                .map(new Function<String, Magazine>() {
                    @Override
                    public Magazine apply(String s) throws Exception {
                        return SportfiveApiParser.parseSingleMagazine(s);
                    }
                });
    }

    /**
     * An empty club id is passed, not null.
     */
    public Single<String> registerAlerts() {
        return registerAlerts("");
    }

    public Single<String> registerAlerts(String clubId) {
        final String regId = GCMPrefsHelper.getRegistrationId(context);
        // The application context must be a SportfiveRxApplication, or this cast throws
        // ClassCastException. The tags come from the stored alert preferences, applied to the
        // application's full tag list.
        final ArrayList<String> tags = PreferenceUtils.getAlertsTags(((SportfiveRxApplication) context.getApplicationContext()).getAllTags());

        ((SportfiveRxApplication) context.getApplicationContext()).filterRedundantTags(tags);
        // filterRedundantTags is called before the body is built and its return value is ignored.
        // Any filtering it does must therefore change the tags list in place.
        return getService().registerAlerts(RequestBody.create(MediaType.parse("application/json"), getRequestJson(regId, tags)), clubId);
    }

    public Single<String> registerAlerts(List<String> larr) {
        return registerAlerts(larr, "");
    }

    /**
     * The caller's own list is handed to filterRedundantTags, so any filtering it does there shows
     * up in that list.
     */
    public Single<String> registerAlerts(List<String> larr, String clubId) {
        final String regId = GCMPrefsHelper.getRegistrationId(context);
        ((SportfiveRxApplication) context.getApplicationContext()).filterRedundantTags(larr);
        return getService().registerAlerts(RequestBody.create(MediaType.parse("application/json"), getRequestJson(regId, larr)), clubId);
    }

    /**
     * Builds a body such as {"id":"r1","type":"gcm","tags":["a","b"]} for registration id "r1" and
     * tags a and b. On any JSON exception it returns an empty string, and that is sent as the
     * body.
     */
    private String getRequestJson(String regid, List<String> tags) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", regid);
            json.put("type", "gcm");
            JSONArray tags_array = new JSONArray();
            for (String s : tags) {
                tags_array.put(s);
            }
            json.put("tags", tags_array);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * If a put throws, the error is swallowed and the object is returned with only the keys added
     * before the failure.
     */
    private JSONObject getVoteJsonObject(int choiceId) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put(PARAM_CHOICE_ID, choiceId);
            jsObj.put(PARAM_UUID, AppHelper.getUuid(context));
        } catch (Exception e) {
            // NA
        }
        return jsObj;
    }

    /**
     * HMAC-SHA256 over the message bytes, keyed with the bytes of the secret-key resource; both
     * use the platform default charset. The 32-byte MAC becomes 44 Base64 characters (11 groups of
     * 4, the last padded). Returns null if anything fails.
     */
    private String getHmac(String message) {
        String hash = null;

        try {
            final String secretKey = context.getString(R.string.mediacenter_secret_key);
            final Mac sha256_HMAC = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
            final SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), ALGORITHM_HMAC_SHA_256);

            sha256_HMAC.init(secret_key);
            hash = new String(Base64.encodeBase64(sha256_HMAC.doFinal(message.getBytes())));
        } catch (Exception e) {
            Log.d("hmac", " hmac Error", e);
        }

        return hash;
    }

    /**
     * Uses Locale.ENGLISH so the formatted text does not change with the device locale.
     */
    private String getMessage(String value) {
        final String uuid = AppHelper.getUuid(context);
        final String secretKey = context.getString(R.string.mediacenter_secret_key);

        return String.format(Locale.ENGLISH, MESSAGE_FORMAT, value, uuid, secretKey);
    }

    /**
     * Parsed with SportfiveApiParser into News objects, which need the context, not with Gson into
     * NewsModel.
     */
    public Single<List<News>> getNewsOld(int start, int pageSize) {
        final String clubID = AppHelper.getCurrentClubId();
        return getService().getNews(clubID, start, pageSize).
                map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseAllNews(context, s);
                    }
                });
    }

    public Single<List<News>> getNewsOldByCategory(int start, int pageSize, String newsFilterId) {
        final String clubID = AppHelper.getCurrentClubId();
        // The filter id selects one news category. Any failure becomes an empty list.
        return getService().getNews(clubID, start, pageSize, newsFilterId).
                map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseAllNews(context, s);
                    }
                }).onErrorResumeNext(Single.just(new ArrayList<News>()));
    }

    /**
     * Null or empty input leaves the stored links as they were. The cast requires an ArrayList;
     * any other List type throws ClassCastException. With three entries, index 2 is used, and its
     * fair-play, goal-scorer and scorer links are stored under this tournament id for the
     * player-stats methods.
     */
    public void saveLinks(final int tournamentId, List<SeasonLinks> linkstournamentMatches) {
        if (linkstournamentMatches != null) {
            ArrayList<SeasonLinks> seasonLinksList = (ArrayList<SeasonLinks>) linkstournamentMatches;
            if (!seasonLinksList.isEmpty()) {
                // The most recent season is the last entry
                SeasonLinks seasonLinks = seasonLinksList.get(seasonLinksList.size() - 1);
                PreferenceUtils.setLinkFairPlay(seasonLinks.season_fairness_link, tournamentId);
                PreferenceUtils.setLinkGoalScorer(seasonLinks.season_goalgetter_link, tournamentId);
                PreferenceUtils.setLinkScorer(seasonLinks.season_scorer_link, tournamentId);
            }
        }
    }

}
