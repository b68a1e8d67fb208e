/*
 * Shows one of three season statistics lists (scorers, goalscorers or fair play) for the
 * tournament of the match passed in the arguments. onCreate resolves the tournament from the
 * match, and onViewCreated inflates the header and creates the one adapter that fits the list
 * type. Every reload goes through loadData, which builds its request with getSingle and hands the
 * result to that adapter. Swipe-to-refresh, the team filter switch, the base-class refresh and
 * adapter pagination all call loadData, passing the club id only while isOurTeam is set. Each
 * loadData disposes the previous request and onDestroyView disposes the last, so at most one
 * request is live.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.FairplaysAdapter;
import com.galvimex.andfck.adapter.GoalscorersAdapter;
import com.galvimex.andfck.adapter.ScorersAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.fairplay.FairplayModel;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.playerstats.PlayerStatsModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends BaseMatchCenterFragment implements BasePaginationAdapter.OnPaginationListener {

    /**
     * Argument key for the list type, stored as its enum ordinal and decoded by position in
     * onCreate.
     */
    public static final String STATISTICS_TYPE_EXTRA = "RankingTypeExtra";
    public static final String PARAM_MATCH = "param_match";
    protected StatisticsType statisticsType;
    protected ClubTournament mComp;
    /**
     * Only the adapter matching statisticsType is created in onViewCreated; the other two stay
     * null.
     */
    private ScorersAdapter mScorerAdapter;
    private GoalscorersAdapter mGoalScorerAdapter;
    private FairplaysAdapter mFailplaysAdapter;

    private Match mMatch;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The request currently in flight, replaced by each loadData call.
     */
    private Disposable disposable;

    /**
     * When true, requests are filtered to the club id string resource; when false, no team filter
     * is sent.
     */
    private boolean isOurTeam;

    /**
     * Stores the switch state and reloads from page 1, so toggling the filter always replaces the
     * list rather than appending to it.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isOurTeam = isChecked;
            loadData(1, isOurTeam ? getApplicationContext().getString(R.string.club_id) : null);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(1, isOurTeam ? getApplicationContext().getString(R.string.club_id) : null);
        }
    };

    /**
     * Packs the list type and match into arguments, so the fragment gets them back after being
     * recreated by the system.
     */
    public static StatisticsFragment newInstance(final StatisticsType statisticsType, Match match) {
        final StatisticsFragment fragment = new StatisticsFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(STATISTICS_TYPE_EXTRA, statisticsType.ordinal());
        bundle.putParcelable(PARAM_MATCH, match);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, so this line
        // then throws; a null match is rejected just below.
        mMatch = getArguments().getParcelable(PARAM_MATCH);

        if (mMatch != null) {
            mComp = PreferenceUtils.getClubTournament(mMatch.fk_tournament_id);
        } else {
            throw new IllegalArgumentException("Match should be not null");
        }
        // Decodes the ordinal written by newInstance, e.g. 2 becomes GOALSCORERS with the current
        // constant order.
        statisticsType = StatisticsType.values()[getArguments().getInt(STATISTICS_TYPE_EXTRA)];
    }

    @Override
    protected void refresh() {
        loadData(1, isOurTeam ? getApplicationContext().getString(R.string.club_id) : null);
    }

    private String getClubId() {
        return isOurTeam ? "" : getString(R.string.club_id);
    }

    @Override
    public void onDestroyView() {
        // Disposes before the view goes away, so no callback can reach the swipe layout or
        // adapters of a destroyed view.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @LayoutRes
    private int getHeaderLayoutId() {
        // Returns 0 when a type has no header, which onViewCreated reads as "inflate nothing".
        switch (statisticsType) {
            case SCORERS:
                return R.layout.header_scores;
            case GOALSCORERS:
                return R.layout.header_goalscorers;
            case FAIRPLAY:
                return R.layout.header_fairplay;
            default:
                return 0;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        final SwitchCompat switchCompat = view.findViewById(R.id.switch_filter);

        switchCompat.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // If the switch was not already checked, this fires the listener, which starts a
        // club-filtered page-1 load; the load at the end of this method then disposes that request
        // and starts its own.
        switchCompat.setChecked(true);

        if (getHeaderLayoutId() > 0) {
            final ViewGroup headerContainer = view.findViewById(R.id.header_container);
            LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(), headerContainer, true);
        }

        // Only scorers and goalscorers get a pagination listener; fair play is loaded once, as a
        // single page.
        switch (statisticsType) {
            case FAIRPLAY:
                mFailplaysAdapter = new FairplaysAdapter();
                break;
            case SCORERS:
                mScorerAdapter = new ScorersAdapter();
                mScorerAdapter.setPaginationListener(this);
                break;
            case GOALSCORERS:
                mGoalScorerAdapter = new GoalscorersAdapter();
                mGoalScorerAdapter.setPaginationListener(this);
            default:
                break;
        }

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds a divider line under each row, with its thickness taken from a dimension resource
        // and its colour from a light grey colour resource.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getResources().getDimensionPixelOffset(R.dimen.item_divider_size), 0, 0, 0, ContextCompat.getColor(getActivity(), R.color.app_gray_light_ultra)));

        switch (statisticsType) {
            case GOALSCORERS:
                recyclerView.setAdapter(mGoalScorerAdapter);
                break;
            case SCORERS:
                recyclerView.setAdapter(mScorerAdapter);
                break;
            case FAIRPLAY:
                recyclerView.setAdapter(mFailplaysAdapter);
                // Hidden for fair play because its request ignores the team filter.
                switchCompat.setVisibility(View.GONE);
                break;
        }

        // Runs the first load through the refresh listener, using whatever isOurTeam the switch
        // listener has set by now.
        onRefreshListener.onRefresh();
    }

    private void setRefreshing(final boolean value) {
        // Posted to the layout's message queue rather than set directly, so the spinner change
        // runs on the UI thread after any pending layout.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(value);
            }
        });
    }

    /**
     * Returns a raw Single whose item type depends on the list type. Scorers use
     * ScorersAdapter.LIMIT per page and goalscorers a fixed 25. Fair play ignores both page and
     * team. The default branch returns null, but no enum constant reaches it.
     */
    private Single getSingle(int page, String teamId) {
        switch (statisticsType) {
            case SCORERS:
                if (teamId == null) {
                    return SportfiveApi.getMediaCenterApiManager().getPlayerScrores(mComp.tournamentId, page, ScorersAdapter.LIMIT);
                } else {
                    return SportfiveApi.getMediaCenterApiManager().getPlayerScrores(mComp.tournamentId, page, ScorersAdapter.LIMIT, teamId);
                }
            case GOALSCORERS:
                if (teamId == null) {
                    return SportfiveApi.getMediaCenterApiManager().getPlayerGoals(mComp.tournamentId, page, 25);
                } else {
                    return SportfiveApi.getMediaCenterApiManager().getPlayerGoals(mComp.tournamentId, page, 25, teamId);
                }
            case FAIRPLAY:
                return SportfiveApi.getMediaCenterApiManager().getFairplay(mComp.tournamentId);
            default:
                return null;
        }
    }

    private void loadData(final int page, String teamId) {
        setRefreshing(true);
        // Disposing first keeps a slow earlier response from landing after a newer one, for
        // example a page-2 append arriving after a filter toggle has reset to page 1.
        SportfiveRxApplication.releaseDisposable(disposable);

        if (statisticsType == StatisticsType.FAIRPLAY) {
            // The cast is needed because getSingle returns a raw Single. Fair play always asks for
            // page 1 with no team, so a non-empty result always replaces the list, and an empty
            // one keeps whatever was shown.
            disposable = (Disposable) getSingle(1, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<FairplayContainer>() {
                        @Override
                        public void onSuccess(final FairplayContainer fairplayContainer) {
                            final List<FairplayModel> fairplays = fairplayContainer.getRankingModelList();
                            if (!fairplays.isEmpty()) {
                                if (page == 1) {
                                    mFailplaysAdapter.setData(fairplays);
                                } else {
                                    mFailplaysAdapter.addData(fairplays);
                                }
                            }
                            setRefreshing(false);
                        }

                        @Override
                        public void onError(final Throwable e) {
                            setRefreshing(false);
                        }
                    });
        } else {
            disposable = (Disposable) getSingle(page, teamId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<PlayerStatsContainer>() {
                        @Override
                        public void onSuccess(final PlayerStatsContainer playerStatsContainer) {
                            // Page 1 with results replaces the list and later pages append. An
                            // empty page 1 clears it (e.g. filtering to the club when it has no
                            // scorers), while an empty later page leaves it unchanged.
                            final List<PlayerStatsModel> results = playerStatsContainer.getSquadList();
                            switch (statisticsType) {
                                case SCORERS:
                                    if (!results.isEmpty()) {
                                        if (page == 1) {
                                            mScorerAdapter.setData(results);
                                        } else {
                                            mScorerAdapter.addData(results);
                                        }
                                    } else if (page == 1) {
                                        mScorerAdapter.setData(new ArrayList<>());
                                    }
                                    break;
                                case GOALSCORERS:
                                    if (!results.isEmpty()) {
                                        if (page == 1) {
                                            mGoalScorerAdapter.setData(results);
                                        } else {
                                            mGoalScorerAdapter.addData(results);
                                        }
                                    } else if (page == 1) {
                                        mGoalScorerAdapter.setData(new ArrayList<>());
                                    }
                                default:
                                    break;
                            }
                            setRefreshing(false);
                        }

                        @Override
                        public void onError(final Throwable e) {
                            setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public void onPagination(int page) {
        // Called by the scorers or goalscorers adapter with the next page number; the current team
        // filter is kept so appended pages match the loaded ones.
        loadData(page, isOurTeam ? getApplicationContext().getString(R.string.club_id) : null);
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statisctics;
    }

    /**
     * The constant order must stay fixed, because newInstance stores the ordinal.
     */
    public enum StatisticsType {
        SCORERS, FAIRPLAY, GOALSCORERS;

        /**
         * Enum constants are single instances, so this url is shared by every user of that
         * constant in the process.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * Picks the season link that matches this constant; other fields of seasonLinks are
         * ignored.
         */
        public void setUrl(final SeasonLinks seasonLinks) {
            switch (this) {
                case SCORERS:
                    this.url = seasonLinks.season_scorer_link;
                    break;
                case FAIRPLAY:
                    this.url = seasonLinks.season_fairness_link;
                    break;
                case GOALSCORERS:
                    this.url = seasonLinks.season_goalgetter_link;
                    break;
                default:
                    break;
            }
        }
    }
}
