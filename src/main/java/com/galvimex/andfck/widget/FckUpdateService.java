/*
 * Refreshes every home-screen widget of FckWidgetProvider with up to two news items and one chosen
 * match. Each start first redraws the widgets in a loading state from the last cached data. It
 * then zips a news request with a match request, and both fetch their images by blocking Glide
 * calls inside the stream mappings. The combined result is cached in a field, drawn in the
 * finished state, and then the service stops itself. On Android O and later, onCreate puts the
 * service in the foreground, and every redraw calls stopForeground, so the notification is removed
 * by the first loading draw.
 */
package com.galvimex.andfck.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsContainer;
import com.galvimex.sportfive.model.news.NewsModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FckUpdateService extends Service {

    /**
     * Extra key, put with the value 1 on every activity intent the widget launches, so the opened
     * screen can tell the launch came from the widget.
     */
    public static final String EXTRA_FROM_WIDGET = "extra_from_widget";

    /**
     * Subscription of the current refresh; it is passed to releaseDisposable before a new refresh
     * starts and again in onDestroy.
     */
    private Disposable disposable = null;
    /**
     * Last data that reached fillWidgetInfo as non-null, kept across starts so a refresh in
     * progress or a failed one still shows the previous news and match.
     */
    private WidgetData widgetData = null;

    public FckUpdateService() {
    }

    /**
     * Plain start intent, used both by callers and by the widget's refresh button pending intent.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, FckUpdateService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loading draw: finished is false, so spinners show and the refresh button hides; on the
        // very first start the cache is null and the news area shows the loading text.
        fillWidgetInfo(widgetData, Boolean.FALSE);
        SportfiveRxApplication.releaseDisposable(disposable);
        // zip emits only when both singles succeed; each single falls back to an empty list on
        // error, so one failed request still lets the other's data through.
        disposable = Single.zip(getNewsSingle(), getMatchSingle(),
                new BiFunction<List<WidgetNewsItem>, List<WidgetMatchItem>, WidgetData>() {
                    @Override
                    public WidgetData apply(@NonNull List<WidgetNewsItem> newsItems,
                                            @NonNull List<WidgetMatchItem> widgetMatchItems) throws Exception {
                        return new WidgetData(newsItems, widgetMatchItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<WidgetData>() {
                    @Override
                    public void onSuccess(@NonNull WidgetData data) {
                        fillWidgetInfo(data, Boolean.TRUE);
                        stopSelf();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Passing null makes fillWidgetInfo reuse the cached data, now drawn as
                        // finished with the refresh button visible.
                        fillWidgetInfo(null, Boolean.TRUE);
                        stopSelf();
                    }
                });

        // The superclass returns the default sticky start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null argument falls back to the cache, and a non-null one replaces it, so a later null
     * never clears what was last shown.
     */
    private void fillWidgetInfo(WidgetData widgetData, boolean finished) {
        if (widgetData == null) {
            widgetData = this.widgetData;
        } else {
            this.widgetData = widgetData;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());

        List<WidgetNewsItem> news = widgetData != null ? widgetData.news : null;
        int[] appWidgetIds = getWidgetIds();

        // Each widget id gets its own RemoteViews from fillWidget, but all of them show the same
        // data.
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                fillWidget(appWidgetManager, widgetData, widgetId, news, finished);
            }
        }

        stopForeground(true);
    }

    private int[] getWidgetIds() {
        return AppWidgetManager.getInstance(getBaseContext()).getAppWidgetIds(
                new ComponentName(getBaseContext(), FckWidgetProvider.class));
    }

    /**
     * Builds a new RemoteViews for the whole layout and pushes it with updateAppWidget, replacing
     * what the widget showed before.
     */
    private void fillWidget(AppWidgetManager appWidgetManager, WidgetData widgetData, int widgetId, List<WidgetNewsItem> news, boolean finished) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);

        // news
        boolean hasData = widgetData != null && widgetData.news != null && !widgetData.news.isEmpty();
        if (hasData) {
            views.setViewVisibility(R.id.news_separator, View.VISIBLE);
            views.setViewVisibility(R.id.update_progress_bottom, View.GONE);
            views.setViewVisibility(R.id.no_data_view, View.GONE);

            WidgetNewsItem newsFirst = null;
            WidgetNewsItem newsSecond = null;

            if (news != null && news.size() > 0) {
                newsFirst = news.get(0);
            }

            if (news != null && news.size() > 1) {
                newsSecond = news.get(1);
            }

            if (newsFirst != null) {
                views.setTextViewText(R.id.news_date_1, getDateFormat().format(newsFirst.newsModel.getDate()));
                views.setTextViewText(R.id.news_title_1, newsFirst.newsModel.getNewsModelTeaser().getTitle());
                views.setTextViewText(R.id.news_text_1, newsFirst.newsModel.getNewsModelTeaser().getText());
                views.setImageViewBitmap(R.id.news_image_1, newsFirst.bitmap);

                if (newsFirst.newsModel != null) {
                    Intent intent = NewsDetailActivity.getLaunchIntent(this, Collections.singletonList(newsFirst.newsModel), 0, null, 0, null);

                    intent.putExtra(EXTRA_FROM_WIDGET, 1);
                    // The request code is the news id cast to int. Distinct codes keep the two
                    // news pending intents apart, because an identical request code and intent
                    // would return the first PendingIntent with its extras. The cast keeps only
                    // the low 32 bits of the id.
                    views.setOnClickPendingIntent(R.id.news_container_1, PendingIntent.getActivity(this, (int) newsFirst.newsModel.getId(), intent, PendingIntent.FLAG_IMMUTABLE));
                }
            }

            if (newsSecond != null) {
                views.setTextViewText(R.id.news_date_2, getDateFormat().format(newsSecond.newsModel.getDate()));
                views.setTextViewText(R.id.news_title_2, newsSecond.newsModel.getNewsModelTeaser().getTitle());
                views.setTextViewText(R.id.news_text_2, newsSecond.newsModel.getNewsModelTeaser().getText());
                views.setImageViewBitmap(R.id.news_image_2, newsSecond.bitmap);

                if (newsSecond.newsModel != null) {
                    Intent intent = NewsDetailActivity.getLaunchIntent(this, Collections.singletonList(newsSecond.newsModel), 0, null, 0, null);
                    intent.putExtra(EXTRA_FROM_WIDGET, 1);
                    views.setOnClickPendingIntent(R.id.news_container_2, PendingIntent.getActivity(this, (int) newsSecond.newsModel.getId(), intent, PendingIntent.FLAG_IMMUTABLE));
                }
            }
        } else {
            views.setViewVisibility(R.id.news_separator, View.GONE);
            views.setViewVisibility(R.id.no_data_view, View.VISIBLE);
            // finished picks the text: the loading text while fetching, the no-results text once
            // the request is done.
            views.setTextViewText(R.id.no_data_view, getString(finished ? R.string.no_results : R.string.progress_loading));
            views.setViewVisibility(R.id.update_progress_bottom, finished ? View.GONE : View.VISIBLE);
        }

        WidgetMatchItem matchItem = widgetData != null ? widgetData.getMatch() : null;
        // An item that carries no match is treated like no item, so the no-match view is shown.
        matchItem = matchItem != null && matchItem.match == null ? null : matchItem;
        Match match = matchItem != null ? matchItem.match : null;
        if (match != null) {
            views.setViewVisibility(R.id.no_match_results, View.GONE);
            views.setViewVisibility(R.id.match_container, View.VISIBLE);

            // A match that has not started shows the tournament and matchday with its kickoff
            // time; otherwise the score block is shown.
            if (match.isNotStarted()) {
                views.setViewVisibility(R.id.pre_match, View.VISIBLE);
                views.setViewVisibility(R.id.post_match, View.GONE);
                views.setTextViewText(R.id.matchday_name, String.format(Locale.GERMAN, "%s - %s", match.tournament_name, AppHelper.getMatchDayName(this, match)));
                views.setTextViewText(R.id.next_match_date, getDateFormat().format(match.getDate()));
            } else {
                views.setTextViewText(R.id.post_matchday_name, String.format(Locale.GERMAN, "%s - %s", match.tournament_name, AppHelper.getMatchDayName(this, match)));
                views.setViewVisibility(R.id.pre_match, View.GONE);
                views.setViewVisibility(R.id.post_match, View.VISIBLE);
                views.setTextViewText(R.id.home_score, String.valueOf(match.homeTeam.score));
                views.setTextViewText(R.id.away_score, String.valueOf(match.awayTeam.score));
                // The half-time scores are split across two views as "(x" and "y)", for example
                // home 1 and away 0 give "(1" and "0)". Without a score, both views get null text.
                views.setTextViewText(R.id.home_half_score, match.hasScore() ? String.format(Locale.ENGLISH, "(%s", match.homeTeam.scorePeriod1) : null);
                views.setTextViewText(R.id.away_half_score, match.hasScore() ? String.format(Locale.ENGLISH, "%s)", match.awayTeam.scorePeriod1) : null);

                // While the match is live, the live logo takes the place of the matchday name.
                if (match.isLive()) {
                    views.setViewVisibility(R.id.live_logo, View.VISIBLE);
                    views.setViewVisibility(R.id.post_matchday_name, View.GONE);
                } else {
                    views.setViewVisibility(R.id.live_logo, View.GONE);
                    views.setViewVisibility(R.id.post_matchday_name, View.VISIBLE);
                }
            }

            views.setImageViewBitmap(R.id.home_logo, matchItem.homeTeam);
            views.setImageViewBitmap(R.id.away_logo, matchItem.awayTeam);
            Intent intent = MatchCenterActivity.getLaunchIntent(this, match);
            intent.putExtra(EXTRA_FROM_WIDGET, 1);
            // The match id serves as the request code, for the same reason as the news pending
            // intents.
            views.setOnClickPendingIntent(R.id.match_container, PendingIntent.getActivity(this, (int) match.match_id, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            views.setViewVisibility(R.id.no_match_results, View.VISIBLE);
            views.setViewVisibility(R.id.match_container, View.GONE);
        }

        // The refresh button restarts this service; its request code 0 and plain intent give the
        // same PendingIntent on every draw.
        views.setOnClickPendingIntent(R.id.widget_update, PendingIntent.getService(this,
                0, FckUpdateService.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE));
        // The refresh button and the top spinner are mutually exclusive: the button shows only in
        // the finished state.
        views.setViewVisibility(R.id.widget_update, finished ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.update_progress, finished ? View.GONE : View.VISIBLE);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private SimpleDateFormat getDateFormat() {
        // Produces a German weekday name, then the day, month and two-digit year separated by
        // dots, then the 24-hour time and the literal word Uhr. A new instance is made on each
        // call.
        return new SimpleDateFormat("EEEE, dd.MM.yy - HH:mm 'Uhr'", Locale.GERMAN);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only from Android O on is a channel created and the service put in the foreground; on
        // earlier versions it runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "com.galvimex.andfck_widget";
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            /* Creating the notification */
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notif_2)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setDefaults(Notification.DEFAULT_ALL);
            // Notification id 1; stopForeground(true) in fillWidgetInfo removes this notification
            // again.
            startForeground(1, builder.build());
        }
    }

    /**
     * Converts by serializing the model with the shared Gson instance and parsing that JSON into a
     * JSONObject for the News constructor; any failure is logged and yields null.
     */
    private News convertNews(NewsModel newsModel) {
        try {
            String json = MediaCenterApiManager.GSON.toJson(newsModel);
            return new News(getApplicationContext(), new JSONObject(json));
        } catch (Exception e) {
            Log.e("ttt", "error while convert news: ", e);
        }
        return null;
    }

    private Single<List<WidgetMatchItem>> getMatchSingle() {
        // Each picked match triggers two blocking logo downloads at the widget image size; if no
        // match is picked, the result is an empty list.
        return SportfiveApi.getMediaCenterApiManager().getMatches(1, 1)
                .map(new Function<List<Match>, List<WidgetMatchItem>>() {
                    @Override
                    public List<WidgetMatchItem> apply(@io.reactivex.annotations.NonNull List<Match> matches) throws Exception {
                        Match bestMatch = getBestMatch(matches);
                        if (bestMatch != null) {
                            int imageSize = getResources().getDimensionPixelSize(R.dimen.widget_image_size);
                            Bitmap homeLogo = getBitmap(bestMatch.homeTeam.logoMedium, imageSize);
                            Bitmap awayLogo = getBitmap(bestMatch.awayTeam.logoMedium, imageSize);
                            return Collections.singletonList(new WidgetMatchItem(bestMatch, homeLogo, awayLogo));
                        }
                        return Collections.emptyList();
                    }
                })
                .onErrorResumeNext(Single.<List<WidgetMatchItem>>just(Collections.<WidgetMatchItem>emptyList()));
    }

    /**
     * With two or more matches, the first one is picked if its date is less than 24 hours before
     * now, or in the future, since the difference is then negative. Otherwise the second one is
     * picked. Example: a first match 30 hours ago gives 108,000,000 ms, which exceeds 86,400,000,
     * so the second match is returned.
     */
    private Match getBestMatch(List<Match> matches) {
        if (matches == null || matches.isEmpty()) {
            return null;
        }

        if (matches.size() > 1) {
            if (System.currentTimeMillis() - matches.get(0).match_date.getTime() < (24 * 3600 * 1000)) {
                return matches.get(0);
            } else {
                return matches.get(1);
            }
        } else {
            return matches.get(0);
        }
    }

    private Single<List<WidgetNewsItem>> getNewsSingle() {
        final String clubId = getString(R.string.club_id);
        // The news container is flattened into single models, each mapped to an item with its
        // image, and collected back into one list. Because the inner source is a synchronous
        // iterable, the list keeps the server order.
        return SportfiveApi.getMediaCenterApiManager().getNews(clubId, 1, 2)
                .toObservable().flatMap(new Function<NewsContainer, Observable<NewsModel>>() {
                    @Override
                    public Observable<NewsModel> apply(@io.reactivex.annotations.NonNull NewsContainer container) throws Exception {
                        // A null news list makes fromIterable fail, which onErrorResumeNext below
                        // turns into an empty list.
                        return Observable.fromIterable(container.getNewsList());
                    }
                })
                .map(new Function<NewsModel, WidgetNewsItem>() {
                    @Override
                    public WidgetNewsItem apply(@io.reactivex.annotations.NonNull NewsModel newsModel) throws Exception {
                        int imageSize = getResources().getDimensionPixelSize(R.dimen.widget_image_size);
                        Bitmap newsImage = getBitmap(newsModel.getImageUrl(), imageSize);
                        return new WidgetNewsItem(newsModel, newsImage);
                    }
                })
                .toList()
                .onErrorResumeNext(Single.<List<WidgetNewsItem>>just(Collections.<WidgetNewsItem>emptyList()));
    }

    /**
     * Blocks the calling thread until Glide has loaded and center-cropped the image into a square
     * bitmap of the given size; any failure returns null.
     */
    private Bitmap getBitmap(String url, int size) {
        try {
            return Glide.with(getApplicationContext()).asBitmap()
                    .load(url)
                    .centerCrop()
                    .into(size, size)
                    .get();
        } catch (Exception e) {
            // a missing image is shown as empty
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a request that finishes late from redrawing the widgets or calling
        // stopSelf after the service is gone.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }
}
