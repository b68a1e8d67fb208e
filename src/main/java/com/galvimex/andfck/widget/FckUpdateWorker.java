/*
 * Periodic background job that builds the home-screen widget: it repaints every placed widget in a
 * loading state, fetches the latest club news and one match, downloads their images, then repaints
 * them with the results. The news and match requests run as two RxJava Singles combined by zip.
 * Both Singles turn any error into an empty list, so the combined result always arrives and the
 * worker reports success. The combined result is cached in widgetData and used again whenever
 * fillWidgetInfo is handed null. Each widget id gets its own freshly built RemoteViews, with tap
 * targets that open news details, the match centre, or send a refresh broadcast to
 * FckWidgetProvider.
 */
package com.galvimex.andfck.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsContainer;
import com.galvimex.sportfive.model.news.NewsModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FckUpdateWorker extends Worker {

    public static final String WIDGET_WORKER_TAG = "FCK_WIDGET_WORKER_TAG";
    public static final String ACTION_REFRESH_WIDGET = "action_refresh_widget";
    public static final String EXTRA_FROM_WIDGET = "extra_from_widget";

    /**
     * Held for resources, widget manager lookups and building intents throughout the worker.
     */
    private Context context;

    private Disposable disposable = null;

    /**
     * Last data painted into the widgets; fillWidgetInfo falls back to it when handed null, so a
     * repaint keeps the previous content.
     */
    private WidgetData widgetData = null;

    public FckUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Formats dates as German weekday, two-digit day.month.year, 24-hour time and a literal "Uhr".
     * A fresh instance is built on each call, so no formatter state is shared between calls.
     */
    private SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("EEEE, dd.MM.yy - HH:mm 'Uhr'", Locale.GERMAN);
    }

    @NonNull
    @Override
    public Result doWork() {
        return loadData();
    }

    private Result loadData() {
        if (disposable != null) {
            disposable.dispose();
        }
        Log.d("tttt", "doWork");

        // First pass with loaded false: shows whatever is cached, or the loading text, plus the
        // progress spinners, before the blocking fetch starts.
        fillWidgetInfo(widgetData, false);

        SportfiveRxApplication.releaseDisposable(disposable);

        // blockingGet waits on the worker thread until both Singles finish. Because each of them
        // falls back to an empty list on error, the zip yields a WidgetData instead of throwing.
        WidgetData data =
                Single
                        .zip(
                                getNewsSingle(),
                                getMatchSingle(),
                                new BiFunction<List<WidgetNewsItem>, List<WidgetMatchItem>, WidgetData>() {
                                    @Override
                                    public WidgetData apply(@NonNull List<WidgetNewsItem> widgetNewsItems, @NonNull List<WidgetMatchItem> matches)
                                            throws Exception {
                                        return new WidgetData(widgetNewsItems, matches);
                                    }
                                }
                        )
                        .blockingGet();
        // Second pass with loaded true swaps the spinners for the refresh button, and replaces
        // "loading" with "no results" when the news list is empty.
        fillWidgetInfo(data, data != null);
        return Result.success();
    }

    /**
     * A null newData leaves the cache as it is and paints the cached data. Non-null data replaces
     * the cache first. If both are null, the widgets show only the empty or loading state.
     */
    private void fillWidgetInfo(WidgetData newData, boolean loaded) {
        final WidgetData data;
        if (newData == null) {
            data = widgetData;
        } else {
            data = newData;
            widgetData = data;
        }
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final List<WidgetNewsItem> news = data != null ? data.news : null;
        // Only widgets bound to FckWidgetProvider are redrawn; each id is drawn the same way from
        // the same data.
        final int[] widgetIds = getWidgetIds();
        if (widgetIds != null) {
            for (int appWidgetId : widgetIds) {
                fillWidget(appWidgetManager, data, appWidgetId, news, loaded);
            }
        }
    }

    private int[] getWidgetIds() {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName thisWidget = new ComponentName(context, FckWidgetProvider.class);
        return appWidgetManager.getAppWidgetIds(thisWidget);
    }

    private void fillWidget(
            AppWidgetManager appWidgetManager,
            WidgetData data,
            int appWidgetId,
            List<WidgetNewsItem> news,
            boolean loaded
    ) {
        // A new RemoteViews per call means every visibility, text and click target has to be set
        // on each pass, because nothing carries over from the previous layout state.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        if (data != null && data.news != null && !data.news.isEmpty()) {
            widgetView.setViewVisibility(R.id.news_separator, View.VISIBLE);
            widgetView.setViewVisibility(R.id.update_progress_bottom, View.GONE);
            widgetView.setViewVisibility(R.id.no_data_view, View.GONE);
            Log.d("tttt", "no_data_view gone");
            // At most the first two news items are shown. If only one exists, the second slot's
            // views are left untouched.
            final WidgetNewsItem news1 = news != null && news.size() > 0 ? news.get(0) : null;
            final WidgetNewsItem news2 = news != null && news.size() > 1 ? news.get(1) : null;
            if (news1 != null) {
                widgetView.setTextViewText(R.id.news_date_1, getDateFormat().format(news1.newsModel.getDate()));
                widgetView.setTextViewText(R.id.news_title_1, news1.newsModel.getNewsModelTeaser().getTitle());
                widgetView.setTextViewText(R.id.news_text_1, news1.newsModel.getNewsModelTeaser().getText());
                widgetView.setImageViewBitmap(R.id.news_image_1, news1.bitmap);
                final NewsModel newsModel = news1.newsModel;
                if (newsModel != null) {
                    final Intent newsIntent = NewsDetailActivity.getLaunchIntent(context, Collections.singletonList(newsModel), 0, null, 0, null);
                    newsIntent.putExtra(EXTRA_FROM_WIDGET, 1);
                    // The news id, cast to int, is the request code. Without distinct request
                    // codes, intents that differ only in extras would resolve to the same
                    // PendingIntent, and both slots would open the same article.
                    PendingIntent newsPendingIntent = PendingIntent.getActivity(context, (int) news1.newsModel.getId(), newsIntent, PendingIntent.FLAG_IMMUTABLE);

                    widgetView.setOnClickPendingIntent(R.id.news_container_1, newsPendingIntent);
                }
            }
            if (news2 != null) {
                widgetView.setTextViewText(R.id.news_date_2, getDateFormat().format(news2.newsModel.getDate()));
                widgetView.setTextViewText(R.id.news_title_2, news2.newsModel.getNewsModelTeaser().getTitle());
                widgetView.setTextViewText(R.id.news_text_2, news2.newsModel.getNewsModelTeaser().getText());
                widgetView.setImageViewBitmap(R.id.news_image_2, news2.bitmap);
                final NewsModel newsModel = news2.newsModel;
                if (newsModel != null) {
                    final Intent newsIntent = NewsDetailActivity.getLaunchIntent(context, Collections.singletonList(newsModel), 0, null, 0, null);
                    newsIntent.putExtra(EXTRA_FROM_WIDGET, 1);
                    PendingIntent newsPendingIntent = PendingIntent.getActivity(context, (int) news2.newsModel.getId(), newsIntent, PendingIntent.FLAG_IMMUTABLE);

                    widgetView.setOnClickPendingIntent(R.id.news_container_2, newsPendingIntent);
                }
            }
        } else {
            widgetView.setViewVisibility(R.id.news_separator, View.GONE);
            Log.d("tttt", "no_data_view visible");
            widgetView.setViewVisibility(R.id.no_data_view, View.VISIBLE);
            // loaded picks the text: "progress_loading" during the first pass, "no_results" after
            // the fetch returned no news.
            widgetView.setTextViewText(R.id.no_data_view, context.getString(loaded ? R.string.no_results : R.string.progress_loading));
            widgetView.setViewVisibility(R.id.update_progress_bottom, loaded ? View.GONE : View.VISIBLE);
        }

        WidgetMatchItem widgetMatchItem = data != null ? data.getMatch() : null;
        // An item whose match is null is handled the same as having no item, so the "no match"
        // view is shown.
        widgetMatchItem = widgetMatchItem != null && widgetMatchItem.match != null ? widgetMatchItem : null;
        if (widgetMatchItem != null) {
            widgetView.setViewVisibility(R.id.no_match_results, View.GONE);
            widgetView.setViewVisibility(R.id.match_container, View.VISIBLE);
            // Before kick-off the widget shows tournament and matchday with the kick-off time.
            // Otherwise it shows the score, live or finished.
            if (widgetMatchItem.match.isNotStarted()) {
                widgetView.setViewVisibility(R.id.pre_match, View.VISIBLE);
                widgetView.setViewVisibility(R.id.post_match, View.GONE);
                widgetView.setTextViewText(
                        R.id.matchday_name,
                        String.format(Locale.GERMAN, "%s - %s", widgetMatchItem.match.tournament_name, AppHelper.getMatchDayName(context, widgetMatchItem.match))
                );
                widgetView.setTextViewText(R.id.next_match_date, getDateFormat().format(widgetMatchItem.match.getDate()));
            } else {
                widgetView.setTextViewText(
                        R.id.post_matchday_name,
                        String.format(Locale.GERMAN, "%s - %s", widgetMatchItem.match.tournament_name, AppHelper.getMatchDayName(context, widgetMatchItem.match))
                );
                widgetView.setViewVisibility(R.id.pre_match, View.GONE);
                widgetView.setViewVisibility(R.id.post_match, View.VISIBLE);
                widgetView.setTextViewText(R.id.home_score, String.valueOf(widgetMatchItem.match.homeTeam.score));
                widgetView.setTextViewText(R.id.away_score, String.valueOf(widgetMatchItem.match.awayTeam.score));
                // The two half-time parts are split across two views so they read as one bracket:
                // home scorePeriod1 1 and away 0 give "(1" and "0)". Without hasScore both are set
                // to null.
                widgetView.setTextViewText(
                        R.id.home_half_score, widgetMatchItem.match.hasScore()
                                ? String.format(Locale.ENGLISH, "(%s", widgetMatchItem.match.homeTeam.scorePeriod1)
                                : null
                );
                widgetView.setTextViewText(
                        R.id.away_half_score, widgetMatchItem.match.hasScore()
                                ? String.format(Locale.ENGLISH, "%s)", widgetMatchItem.match.awayTeam.scorePeriod1)
                                : null
                );
                // While live, the live logo takes the place of the tournament and matchday line.
                if (widgetMatchItem.match.isLive()) {
                    widgetView.setViewVisibility(R.id.live_logo, View.VISIBLE);
                    widgetView.setViewVisibility(R.id.post_matchday_name, View.GONE);
                } else {
                    widgetView.setViewVisibility(R.id.live_logo, View.GONE);
                    widgetView.setViewVisibility(R.id.post_matchday_name, View.VISIBLE);
                }
            }
            widgetView.setImageViewBitmap(R.id.home_logo, widgetMatchItem.homeTeam);
            widgetView.setImageViewBitmap(R.id.away_logo, widgetMatchItem.awayTeam);

            final Intent matchIntent = MatchCenterActivity.getLaunchIntent(context, widgetMatchItem.match);
            matchIntent.putExtra(EXTRA_FROM_WIDGET, 1);
            // The match id, cast to int, is the request code, so each match gets its own
            // PendingIntent.
            PendingIntent matchPendingIntent = PendingIntent.getActivity(context, (int) widgetMatchItem.match.match_id, matchIntent, PendingIntent.FLAG_IMMUTABLE);

            widgetView.setOnClickPendingIntent(R.id.match_container, matchPendingIntent);
        } else {
            widgetView.setViewVisibility(R.id.no_match_results, View.VISIBLE);
            widgetView.setViewVisibility(R.id.match_container, View.GONE);
        }

        widgetView.setOnClickPendingIntent(R.id.widget_update, getPendingSelfIntent());

        // The refresh button and the progress spinner are mutually exclusive, switched by loaded.
        widgetView.setViewVisibility(R.id.widget_update, loaded ? View.VISIBLE : View.GONE);
        widgetView.setViewVisibility(R.id.update_progress, loaded ? View.GONE : View.VISIBLE);

        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Broadcast back to FckWidgetProvider with ACTION_REFRESH_WIDGET. It uses a fixed request code
     * 0, so all widgets share one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
     */
    protected PendingIntent getPendingSelfIntent() {
        Intent intent = new Intent(context, FckWidgetProvider.class);
        intent.setAction(ACTION_REFRESH_WIDGET);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    private Single<List<WidgetMatchItem>> getMatchSingle() {
        return SportfiveApi
          .getMediaCenterApiManager()
          .getMatches(1, 1)
          .map(
            new Function<List<Match>, List<WidgetMatchItem>>() {
                @Override
                public List<WidgetMatchItem> apply(@NonNull List<Match> matches) throws Exception {
                    // getBestMatch picks one match from the list. Its two team logos are then
                    // fetched synchronously at the widget image size, and either may be null if a
                    // download fails.
                    final Match match = getBestMatch(matches);
                    if (match != null) {
                        final int size = context.getResources().getDimensionPixelSize(R.dimen.widget_image_size);
                        final Bitmap homeTeam = getBitmap(match.homeTeam.logoMedium, size);
                        final Bitmap awayTeam = getBitmap(match.awayTeam.logoMedium, size);
                        return Collections.singletonList(new WidgetMatchItem(match, homeTeam, awayTeam));
                    }
                    return Collections.emptyList();
                }
            }
          )
          .onErrorResumeNext(Single.just(Collections.emptyList()));
    }

    /**
     * Returns null for a null or empty list, and the only element for a single-entry list. With
     * two or more entries it keeps the first match while less than 24 hours (86,400,000 ms) have
     * passed since its date, otherwise it takes the second. For example, a first match that
     * started 3 hours ago gives 10,800,000 ms, so the first is kept. A first match still in the
     * future gives a negative difference and is also kept.
     */
    private Match getBestMatch(List<Match> matches) {
        if (matches != null && !matches.isEmpty()) {
            if (matches.size() > 1) {
                if (System.currentTimeMillis() - matches.get(0).match_date.getTime() < 24 * 60 * 60 * 1000) {
                    return matches.get(0);
                } else {
                    return matches.get(1);
                }
            } else {
                return matches.get(0);
            }
        }
        return null;
    }


    /**
     * Each news model in the container becomes its own emission, so its image can be loaded one by
     * one before toList gathers them again in order. Any failure in the request, the flattening or
     * the mapping turns the whole result into an empty list.
     */
    private Single<List<WidgetNewsItem>> getNewsSingle() {
        final String clubId = context.getString(R.string.club_id);
        return SportfiveApi.getMediaCenterApiManager()
          .getNews(clubId, 1, 2)
          .toObservable()
          .flatMap(new Function<NewsContainer, Observable<NewsModel>>() {
              @Override
              public Observable<NewsModel> apply(NewsContainer newsContainer) throws Exception {
                  return Observable.fromIterable(newsContainer.getNewsList());
              }
          })
          .map(new Function<NewsModel, WidgetNewsItem>() {
              @Override
              public WidgetNewsItem apply(@NonNull NewsModel newsModel) throws Exception {
                  final int size = context.getResources().getDimensionPixelSize(R.dimen.widget_image_size);
                  final Bitmap bitmap = getBitmap(newsModel.getImageUrl(), size);
                  return new WidgetNewsItem(newsModel, bitmap);
              }
          })
          .toList()
          .onErrorResumeNext(Single.just(Collections.emptyList()));
    }

    /**
     * Glide's get() blocks until the bitmap is decoded and centre-cropped to a size-by-size
     * square. Any exception yields null, and setImageViewBitmap then receives null for that image.
     */
    private Bitmap getBitmap(String url, int size) {
        try {
            return Glide.with(getApplicationContext()).asBitmap().load(url).centerCrop().into(size, size).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onStopped() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onStopped();
    }
}
