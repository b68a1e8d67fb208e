/*
 * Base fragment that inflates a subclass layout, reads a live-scores flag from its arguments and
 * records pause state. While started, it calls refresh whenever an ACTION_REFRESH local broadcast
 * arrives. The receiver is registered in onStart and removed in onStop, through the broadcast
 * manager taken in onAttach. Screen tracking follows getTrackTime. A visibility hint that arrives
 * before onAttach is remembered in shouldTrack and replayed in onStart.
 */
package com.galvimex.andsportfive.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.util.AnalyticsUtils;

public abstract class NetcoDataFragment extends Fragment {
    public enum TrackTime {ON_START, ON_USER_VISIBLE, DO_NOT_TRACK}

    public final static String ACTION_REFRESH = "com.andsportfive.ACTION_REFRESH";
    protected LocalBroadcastManager mBroadcastManager;

    /**
     * Read from the TAG_LIVE_SCORES argument in onCreate; false when there are no arguments or the
     * key is absent.
     */
    protected boolean isLiveScores;
    /**
     * True from onPause until the next onResume, so subclasses can tell whether the fragment is in
     * the foreground.
     */
    protected boolean mIsPaused = false;

    private Context mAppContext;

    protected static final String TAG_LIVE_SCORES = "gaLiveScores";

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
        // Fetched here so that onStart, which comes after attach, can register the receiver with
        // it.
        mBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLiveScores = getArguments().getBoolean(TAG_LIVE_SCORES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Deprecated
    public View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBroadcastManager.registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH));
        if (getTrackTime() == TrackTime.ON_START) {
            trackScreen();
        } else if (getTrackTime() == TrackTime.ON_USER_VISIBLE && shouldTrack) {
            shouldTrack = false;
            trackScreen();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    protected abstract int getLayoutId();


    protected TrackTime getTrackTime() {
        return TrackTime.DO_NOT_TRACK;
    }

    /**
     * Set when the hint arrives before any context exists, and consumed by onStart.
     */
    private boolean shouldTrack = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAppContext == null) {
            // Set whatever the hint value, because the tracker can't be reached before onAttach.
            // onStart then tracks once if the track time is ON_USER_VISIBLE.
            shouldTrack = true;
            return;
        }
        if (getTrackTime() == TrackTime.ON_USER_VISIBLE && isVisibleToUser) {
            trackScreen();
        }
    }

    protected void trackScreen() {
        trackScreen(getScreenName());
    }

    /**
     * Use {@link #trackScreen()} method if possible
     *
     * @param screenName to track
     */
    protected void trackScreen(String screenName) {
        AnalyticsUtils.trackScreen(getTracker(), screenName);
    }

    protected Tracker getTracker() {
        Log.d("zzz", "getTracker() called with: " + this.getClass().getName());
        // Null before onAttach. After attach, the application object must implement
        // AnalyticsUtils.TrackerInterface, or the cast throws.
        return mAppContext != null ? ((AnalyticsUtils.TrackerInterface) mAppContext).getTracker() : null;
    }

    public String getScreenName() {
        return null;
    }

    /**
     * Empty hook run by the refresh receiver; subclasses override it to reload their data.
     */
    protected void refresh() {

    }

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, and the check keeps refresh tied
            // to ACTION_REFRESH alone.
            if (TextUtils.equals(intent.getAction(), ACTION_REFRESH)) {
                refresh();
            }
        }
    };
}
