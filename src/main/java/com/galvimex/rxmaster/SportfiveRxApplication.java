/*
 * Application base class that sets up the shared helpers, a display SDK, a German locale, the API
 * client and font injection at start. It then watches the foreground state of the whole process.
 * Each time the app comes to the foreground, it runs a match-day check against the API and passes
 * the stored match-day link to the registered listeners. Going to the background cancels that
 * check.
 */
package com.galvimex.rxmaster;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callara.displaysdk.util.SASConfiguration;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.util.AnalyticsUtils;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.MatchDayData;
import com.galvimex.andsportfive.util.PreferenceUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SportfiveRxApplication extends Application implements AlertsTagInterface,
        AnalyticsUtils.TrackerInterface, DefaultLifecycleObserver {

    /**
     * Listeners to notify about match day. addMatchDayListener keeps this list free of duplicates.
     */
    private final List<MatchDayListener> matchDayListeners = new ArrayList<>();
    /**
     * The running match-day check, kept so it can be disposed on the next resume or on pause.
     */
    private Disposable matchDayDisposable;
    /**
     * Public flag; while it is true, match-day results are not passed to listeners.
     */
    public boolean wasMatchDayOpened = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is handed to the static helpers first, so they are set before
        // any of the following steps run.
        Context context = getApplicationContext();
        PreferenceUtils.setContext(context);
        AppHelper.setContext(context);

        SASConfiguration.INSTANCE.setCreativeFeedbackButtonDisplayed(false);
        SASConfiguration.INSTANCE.configure(this);

        Resources res = context.getResources();
        Locale locale = Locale.GERMAN;
        // Forces German resources for the whole app, whatever the device language is.
        setLocale(res, locale);

        // Must run before onResume, which fetches the media center manager from SportfiveApi.
        SportfiveApi.init(this);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .build()))
                .build());

        // Registers with the process-wide lifecycle, so onResume and onPause fire when the app as
        // a whole enters or leaves the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

        // Disposes any earlier check, so only one subscription is live at a time.
        releaseDisposable(matchDayDisposable);
        matchDayDisposable = SportfiveApi.getMediaCenterApiManager()
                .checkMatchDay(getString(R.string.club_id))
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isMatchDay) {
                        // Listeners get the link and live state stored in preferences, not the
                        // emitted flag. Nothing is sent when no data is stored or the match day
                        // was already opened.
                        MatchDayData data = PreferenceUtils.getMatchDayData();
                        if (data != null && !wasMatchDayOpened) {
                            for (MatchDayListener listener : matchDayListeners) {
                                listener.onMatchDayReceived(data.matchDayUrl, data.isLive);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check clears the stored match-day data.
                        PreferenceUtils.setMatchDayData(null);
                    }
                });
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        // Cancels a pending check so its callbacks do not fire while the app is in the background.
        releaseDisposable(matchDayDisposable);
    }

    /**
     * Accepts null, so callers can pass the field before any check has started.
     */
    public static void releaseDisposable(Disposable d) {
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public Tracker getTracker() {
        return null;
    }

    @Override
    public void filterRedundantTags(List<String> tags) {

    }

    /**
     * Replaces the locale on the shared Resources configuration in place and applies it with the
     * current display metrics.
     */
    private void setLocale(Resources res, Locale locale) {
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    public String getPushLocale() {
        return "";
    }

    /**
     * A listener that is already registered is not added again, so it is notified once per check.
     */
    public void addMatchDayListener(MatchDayListener listener) {
        if (!matchDayListeners.contains(listener)) {
            matchDayListeners.add(listener);
        }
    }

    public void removeMatchDayListener(MatchDayListener matchDayListener) {
        matchDayListeners.remove(matchDayListener);
    }

    public interface MatchDayListener {
        void onMatchDayReceived(String link, boolean isLive);
    }

}
