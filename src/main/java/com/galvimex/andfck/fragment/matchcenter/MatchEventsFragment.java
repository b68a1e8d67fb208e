/*
 * Shows a match's event ticker in a pull-to-refresh list and keeps it current by polling every 30
 * seconds. Each refresh decides from the kickoff time whether the match is live. If it is,
 * loadData(page, itemsPerPage) merges filtered match events with pages of a social stream feed,
 * and the adapter's pagination callback asks for further pages. Otherwise loadData() shows the
 * filtered events alone. Both squads are fetched each time the view is created and handed to the
 * adapter. The three Disposable fields hold the running subscriptions; each is released before its
 * replacement starts and again in onDestroyView.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.MatchEventsAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchEventsFragment extends BaseMatchCenterFragment {

    /**
     * Bundle key under which newInstance stores the Match and onCreate reads it back.
     */
    public static final String PARAM_MATCH = "param_match";

    private SwipeRefreshLayout swipeRefreshLayout;
    private MatchEventsAdapter adapter;
    private Match match;

    private TextView noResults;

    /**
     * Holds the polling subscription, started either by a page 1 load in live mode or by
     * loadData() otherwise; each refresh replaces it.
     */
    private Disposable eventDisposable;
    /**
     * Holds the subscription for the combined home and away squad request started by loadTeam.
     */
    private Disposable compositionDisposable;
    /**
     * Holds the single-shot subscription for a later stream page; a new page request releases the
     * previous one.
     */
    private Disposable pageDisposable;

    /**
     * Holds the combined squads of both teams that are passed to the adapter.
     */
    private List<SquadModel> teamsPlayers;

    /**
     * Set by each refresh and read by the pagination listener, so pages beyond the first load only
     * while the match is in its live window.
     */
    private Boolean isMatchLive = false;

    /**
     * onCreate reads the match from these arguments, so a fragment created without them would fail
     * when getArguments() returns null.
     */
    public static MatchEventsFragment newInstance(Match match) {

        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);

        MatchEventsFragment fragment = new MatchEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = getArguments().getParcelable(PARAM_MATCH);
        // The adapter is created once per fragment instance and is attached again in each
        // onViewCreated, so a recreated view reuses its contents.
        adapter = new MatchEventsAdapter(match);
    }

    @Override
    public void onDestroyView() {
        // The interval-based polls never complete on their own and their observers update views,
        // so all three subscriptions are released before the view goes away.
        SportfiveRxApplication.releaseDisposable(eventDisposable);
        SportfiveRxApplication.releaseDisposable(compositionDisposable);
        SportfiveRxApplication.releaseDisposable(pageDisposable);
        super.onDestroyView();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (match != null) {
                Calendar currentMatchDate = Calendar.getInstance();
                Calendar currentTime = Calendar.getInstance();
                currentMatchDate.setTime(match.getDate());
                // Gives the hours from now until kickoff, truncated toward zero by long division.
                // Kickoff 5 h 40 min ago gives -5 and still counts as live, while 6 h ago gives -6
                // and does not.
                long diff = (currentMatchDate.getTimeInMillis() - currentTime.getTimeInMillis()) / (1000 * 60 * 60);
                // live window: from 3 hours before kickoff until 5 hours after it
                isMatchLive = (diff >= -5 && diff <= 3);
                if (isMatchLive) {
                    // Live: starts again from the first stream page, which also restarts the
                    // 30-second poll.
                    loadData(1, adapter.getItemsPerPageCount());
                } else {
                    // Not live: polls the match events only, with no stream items.
                    loadData();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverseLayout, adapter position 0 is laid out at the bottom, so the ascending date
        // sort in loadData(page, itemsPerPage) places the latest item at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        noResults = (TextView) view.findViewById(R.id.no_results_view);
        noResults.setText(R.string.no_hybrid_ticker_events);

        // The adapter calls this listener when more items are needed; it loads further pages only
        // in live mode.
        adapter.setPaginationListener(mOnPaginationListener);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Setting teamsPlayers to null first makes onSuccess start a fresh list instead of
        // appending to the players from a previous view.
        if (match != null) {
            teamsPlayers = null;
            loadTeam();
        }

        // Shows the spinner and runs the same path a swipe would, so the first load and its
        // polling start immediately.
        setRefreshing(true);
        onRefreshListener.onRefresh();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home/live ticker");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    private void loadTeam() {
        // Drops any earlier squad request before starting a new one.
        SportfiveRxApplication.releaseDisposable(compositionDisposable);

        // Each squad request falls back to an empty list on error, so one failing team still lets
        // the zip emit the other team's players.
        Single<List<SquadModel>> playersTeam1 = SportfiveApi.getMediaCenterApiManager().getSquad(match.fk_tournament_id, match.homeTeam.teamId)
                .map(new Function<SquadContainer, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(SquadContainer squadContainer) throws Exception {
                        List<SquadModel> squadModels = new ArrayList<>();
                        squadModels.addAll(squadContainer.getSquadList());
                        return squadModels;
                    }
                })
                .onErrorResumeNext(Single.just(Collections.<SquadModel>emptyList()));

        Single<List<SquadModel>> playersTeam2 = SportfiveApi.getMediaCenterApiManager().getSquad(match.fk_tournament_id, match.awayTeam.teamId)
                .map(new Function<SquadContainer, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(SquadContainer squadContainer) throws Exception {
                        List<SquadModel> squadModels = new ArrayList<>();
                        squadModels.addAll(squadContainer.getSquadList());
                        return squadModels;
                    }
                })
                .onErrorResumeNext(Single.just(Collections.<SquadModel>emptyList()));

        // Waits for both squads and concatenates them, home team first.
        compositionDisposable = Single.zip(playersTeam1, playersTeam2,
                new BiFunction<List<SquadModel>, List<SquadModel>, List<SquadModel>>() {
                    @Override
                    public List<SquadModel> apply(List<SquadModel> squadModels, List<SquadModel> squadModels2) throws Exception {
                        List<SquadModel> contents = new ArrayList<>();
                        contents.addAll(squadModels);
                        contents.addAll(squadModels2);
                        return contents;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<SquadModel>>() {
                    @Override
                    public void onSuccess(List<SquadModel> squadModels) {
                        if (teamsPlayers == null) {
                            teamsPlayers = new ArrayList<>();
                            teamsPlayers.addAll(squadModels);
                        } else {
                            teamsPlayers.addAll(squadModels);
                        }
                        adapter.setPlayers(teamsPlayers);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Applies the change through post so it runs on the view's UI queue, and calls take effect in
     * the order they were made.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


    /**
     * Tracks events already handed to the adapter in live mode, compared with equals. It is
     * cleared whenever page 1 emits, so each poll rebuilds the first page, while later pages add
     * only events not yet shown.
     */
    private List<MatchEvent> usedEvents = new ArrayList<>();

    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            int itemsPerPageCount = adapter.getItemsPerPageCount();
            // Derives the next page number from the number of stream items the adapter holds: 20
            // items at 10 per page gives 20 / 10 + 1 = 3.
            int currentPage = (adapter.getStreamItemsCount() / itemsPerPageCount) + 1;
            if (isMatchLive) {
                loadData(currentPage, itemsPerPageCount);
            }
        }
    };

    /**
     * Orders items oldest first by getItemDate. Comparing explicitly avoids casting a long
     * difference to the int that compare must return.
     */
    private Comparator<ItemDateable> itemsComparator = new Comparator<ItemDateable>() {
        @Override
        public int compare(ItemDateable o1, ItemDateable o2) {
            long firstDate = o1.getItemDate();
            long secondDate = o2.getItemDate();
            if (firstDate < secondDate) {
                return -1;
            } else if (firstDate == secondDate) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    private void loadData(final int page, final int itemsPerPage) {
        // A new page cancels any earlier page request. Only a page 1 call replaces the polling
        // subscription, so loading a later page leaves the page 1 poll running.
        SportfiveRxApplication.releaseDisposable(pageDisposable);
        if (page == 1) SportfiveRxApplication.releaseDisposable(eventDisposable);


        // On error the events request yields an empty MatchData and the stream an empty list, so a
        // failed request does not end the poll.
        Single<MatchData> events = SportfiveApi.getMediaCenterApiManager().getEventsWithConfig(match.match_id)
                .onErrorResumeNext(Single.just(new MatchData()));

        Single<List<MatchDayItem>> stream = SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("twitter_live_ticker_fck", page, itemsPerPage)
                .onErrorResumeNext(Single.<List<MatchDayItem>>just(Collections.emptyList()));

        Observable<Pair<List<MatchEvent>, List<MatchDayItem>>> zip = Single.zip(events, stream, new BiFunction<MatchData, List<MatchDayItem>, Pair<List<MatchEvent>, List<MatchDayItem>>>() {
            @Override
            public Pair<List<MatchEvent>, List<MatchDayItem>> apply(MatchData matchData, List<MatchDayItem> matchEventList) throws Exception {
                List<MatchEvent> eventList = matchData.getMatchEvent();
                Configuration configuration = matchData.getConfiguration();
                if (configuration == null) {
                    configuration = new Configuration();
                }
                List<MatchEvent> list = AppHelper.filterEvents(getContext(), configuration, match, eventList);
                // Reverses the filtered events; when the stream is empty, this reversed order is
                // what reaches the adapter unsorted.
                Collections.reverse(list);

                return new Pair<>(list, matchEventList);
            }
        }).toObservable();

        // Page 1 polls: the interval fires at once and then every 30 seconds, while later pages
        // load a single time.
        Observable<Long> ticks = page == 1 ? Observable.interval(0, 30000, TimeUnit.MILLISECONDS) : Observable.just(0L);

        // flatMap subscribes to the same zip again on every tick. Unlike the switchMap in
        // loadData(), it does not cancel an unfinished request when the next tick arrives.
        Disposable disposable = ticks
                .flatMap(new Function<Long, ObservableSource<Pair<List<MatchEvent>, List<MatchDayItem>>>>() {
                    @Override
                    public ObservableSource<Pair<List<MatchEvent>, List<MatchDayItem>>> apply(Long along) throws Exception {
                        return zip;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<List<MatchEvent>, List<MatchDayItem>>>() {
                    @Override
                    public void onNext(Pair<List<MatchEvent>, List<MatchDayItem>> pair) {
                        List<ItemDateable> dataForAdapter = new ArrayList<>();

                        // Page 1 replaces the whole list, so the record of shown events starts
                        // over as well.
                        if (page == 1) usedEvents.clear();

                        List<MatchEvent> eventList = pair.first;
                        List<MatchDayItem> streamList = pair.second;

                        // When stream items are present, they are merged with events not yet shown
                        // and everything is sorted by date.
                        if (eventList != null && streamList != null && !streamList.isEmpty()) {

                            MatchDayItem tempDate = streamList.get(streamList.size() - 1);

                            List<ItemDateable> tempItems = new ArrayList<>();

                            tempItems.addAll(streamList);

                            long lastBound = tempDate.date;
                            for (MatchEvent event : eventList) {
                                if (!usedEvents.contains(event)) {
                                    tempItems.add(event);
                                    usedEvents.add(event);
                                }
                            }

                            Collections.sort(tempItems, itemsComparator);

                            // Page 1 replaces the adapter contents, while later pages append to
                            // them.
                            if (page == 1) {
                                adapter.setData(tempItems);
                            } else {
                                adapter.addData(tempItems);
                            }
                        } else if (pair.first != null && pair.second != null && pair.second.isEmpty()) {
                            for (MatchEvent event : pair.first) {
                                if (!usedEvents.contains(event)) {
                                    dataForAdapter.add(event);
                                    usedEvents.add(event);
                                }
                            }

                            if (page == 1) {
                                adapter.setData(dataForAdapter);
                            } else {
                                adapter.addData(dataForAdapter);
                            }
                        }

                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Keeps the handle where the next call of the matching kind, or onDestroyView, will
        // release it.
        if (page == 1) {
            eventDisposable = disposable;
        } else {
            pageDisposable = disposable;
        }
    }

    private void loadData() {
        // Replaces any earlier poll, live or not; pageDisposable is left untouched.
        SportfiveRxApplication.releaseDisposable(eventDisposable);

        Single<MatchData> mediaCenterData = SportfiveApi.getMediaCenterApiManager().getEventsWithConfig(match.match_id)
                .onErrorResumeNext(Single.just(new MatchData()));

        final Observable<MatchData> events = mediaCenterData.toObservable();

        // Fires at once and then every 30 seconds. switchMap drops an unfinished fetch when the
        // next tick arrives, so only the newest response reaches onNext.
        eventDisposable = Observable.interval(0, 30000, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Long, ObservableSource<MatchData>>() {
                    @Override
                    public ObservableSource<MatchData> apply(Long along) throws Exception {
                        return events;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MatchData>() {
                    @Override
                    public void onNext(MatchData data) {
                        if (data == null) {
                            setRefreshing(false);
                            return;
                        }

                        List<MatchEvent> events = data.getMatchEvent();
                        List<ItemDateable> contents = new ArrayList<>();

                        Configuration configuration = data.getConfiguration();
                        if (configuration == null) {
                            configuration = new Configuration();
                        }
                        // Each emission replaces the whole list with the freshly filtered events,
                        // so usedEvents plays no part on this path.
                        List<MatchEvent> filteredEvents = AppHelper.filterEvents(getApplicationContext(), configuration, match, events);
                        contents.addAll(filteredEvents);
                        adapter.setData(contents);
                        // Shows the no-results text whenever filtering leaves no events.
                        noResults.setVisibility(filteredEvents.size() > 0 ? View.GONE : View.VISIBLE);
                        if (adapter.getItemCount() > 0) setRefreshing(false);

                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Exposes the match read from the arguments through the base class's getMatch.
     */
    @Override
    protected Match getMatch() {
        return match;
    }

}
