/*
 * Base for match screens that read events, statistics and facts from a host and redraw when
 * notified. It follows the same flow as BaseEventsFragment, except that statistics arrive as
 * MatchStatisticsModel lists through MatchStatsModelListner. onAttach picks each provider from the
 * parent fragment first, then the activity. The static notify methods broadcast locally, and while
 * started the receiver routes each action to its onXUpdated hook with data fetched from the
 * provider. Everything is released on detach.
 */
package com.galvimex.andsportfive.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.List;

public abstract class NewBaseEventsFragment extends NetcoDataFragment {
    /**
     * These strings match BaseEventsFragment's, so a notify from either class reaches started
     * fragments of both kinds.
     */
    public static final String ACTION_EVENTS_UPDATED = "com.galvimex.andsportfive.ACTION_EVENTS_UPDATED";
    public static final String ACTION_MATCH_STATS_UPDATED = "com.galvimex.andsportfive.ACTION_MATCH_STATS_UPDATED";
    public static final String ACTION_MATCH_FACTS_UPDATED = "com.galvimex.andsportfive.ACTION_MATCH_FACTS_UPDATED";

    private MatchEventsListener matchEventsListener;
    private MatchStatsModelListner matchStatsListener;
    private MatchFactsListener matchFactsListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Each provider is resolved on its own, so a parent may supply events while the activity
        // supplies facts. When neither implements an interface, that provider stays null.
        if (getParentFragment() != null && (getParentFragment() instanceof MatchEventsListener)) {
            matchEventsListener = (MatchEventsListener) getParentFragment();
        } else if (activity instanceof MatchEventsListener) {
            matchEventsListener = (MatchEventsListener) activity;
        }

        if (getParentFragment() instanceof MatchStatsModelListner) {
            matchStatsListener = (MatchStatsModelListner) getParentFragment();
        } else if (activity instanceof MatchStatsModelListner) {
            matchStatsListener = (MatchStatsModelListner) activity;
        }

        if (getParentFragment() instanceof MatchFactsListener) {
            matchFactsListener = (MatchFactsListener) getParentFragment();
        } else if (activity instanceof MatchFactsListener) {
            matchFactsListener = (MatchFactsListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Clearing the providers on detach keeps the fragment from pointing at a host that is
        // going away.
        matchEventsListener = null;
        matchStatsListener = null;
        matchFactsListener = null;
        super.onDetach();
    }

    /**
     * Empty hooks fed by the receiver with the provider's current data; subclasses override
     * whichever they display.
     */
    protected void onEventsUpdated(List<MatchEvent> events) {

    }

    protected void onMatchStatsUpdated(List<MatchStatisticsModel> stats) {

    }

    protected void onMatchFactsUpdated(LiveMatch matchFacts) {

    }

    protected List<MatchEvent> getEvents() {
        return matchEventsListener != null ? matchEventsListener.getMatchEvents() : null;
    }

    /**
     * Null before attach or when no MatchStatsModelListner host was found.
     */
    protected List<MatchStatisticsModel> getMatchStats() {
        return matchStatsListener != null ? matchStatsListener.getMatchStats() : null;
    }

    protected LiveMatch getMatchFacts() {
        return matchFactsListener != null ? matchFactsListener.getMatchFacts() : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A single receiver is registered under three filters, one per action, and the one
        // unregister in onStop removes them all. It relies on the application context set in
        // NetcoDataFragment.onAttach.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mEventsReceiver,
                new IntentFilter(ACTION_EVENTS_UPDATED));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mEventsReceiver,
                new IntentFilter(ACTION_MATCH_STATS_UPDATED));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mEventsReceiver,
                new IntentFilter(ACTION_MATCH_FACTS_UPDATED));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mEventsReceiver);
    }

    private BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action is tested separately, so a broadcast runs at most its own hook, and only
            // when that provider exists.
            if (matchEventsListener != null && TextUtils.equals(action, ACTION_EVENTS_UPDATED)) {
                onEventsUpdated(matchEventsListener.getMatchEvents());
            }
            if (matchStatsListener != null && TextUtils.equals(action, ACTION_MATCH_STATS_UPDATED)) {
                onMatchStatsUpdated(matchStatsListener.getMatchStats());
            }

            if (matchFactsListener != null && TextUtils.equals(action, ACTION_MATCH_FACTS_UPDATED)) {
                onMatchFactsUpdated(matchFactsListener.getMatchFacts());
            }
        }
    };

    /**
     * Static helpers let loaders announce new data without holding a fragment. The broadcast is
     * local to the app process and is delivered only to fragments currently between onStart and
     * onStop.
     */
    public static void notifyEventChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_EVENTS_UPDATED));
    }

    public static void notifyMatchStatsChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MATCH_STATS_UPDATED));
    }

    public static void notiftMatchFactsChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MATCH_FACTS_UPDATED));
    }
}
