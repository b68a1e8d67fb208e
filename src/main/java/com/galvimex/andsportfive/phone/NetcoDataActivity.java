/*
 * Base activity that wraps its context through ViewPump, reports a screen view to analytics on
 * each start, and can send a local refresh broadcast. Subclasses supply the screen name and an ad
 * page resource id by overriding the defaults, which are null and 0.
 */
package com.galvimex.andsportfive.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.util.AnalyticsUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class NetcoDataActivity extends AppCompatActivity {

    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before sendRefresh, which uses this manager.
        mBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    protected int getAdPageResourceId() {
        return 0;
    }

    public int getAdPageId(){
        return getAdPageResourceId();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any failure here is swallowed, including the Application not implementing
        // TrackerInterface, so starting the screen never fails because of analytics.
        try {
            trackScreen();
        } catch (Exception e) {
            // at least the tracking will not stop the app
        }
    }

    protected void trackScreen() {
        trackScreen(getScreenName());
    }

    public void trackScreen(String screenName) {
        AnalyticsUtils.trackScreen(getTracker(), screenName);
    }

    public String getScreenName() {
        return null;
    }

    public Tracker getTracker() {
        // The Application must implement AnalyticsUtils.TrackerInterface, or this cast throws
        // ClassCastException.
        final Tracker tracker = ((AnalyticsUtils.TrackerInterface) getApplication()).getTracker();
        if (tracker != null) {
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    protected void sendRefresh() {
        // Delivered only inside this app's process through LocalBroadcastManager.
        final Intent intent = new Intent("com.andsportfive.ACTION_REFRESH");
        mBroadcastManager.sendBroadcast(intent);
    }

    public void onRefreshCompleted(String currentTab) {
    }
}
