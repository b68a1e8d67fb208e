/*
 * Shows a scrollable list of matches from the tournament of one given match: either all of its
 * matches or only those in the given match's round, depending on the Type stored in the fragment
 * arguments. newInstance packs the match and type into arguments, and onCreate unpacks them.
 * onViewCreated builds the list and fires the refresh listener by hand, which shows the spinner
 * and calls makeRequest. makeRequest swaps in a new subscription from getSingle and, on the main
 * thread, fills the adapter, scrolls to the given match and toggles the empty-state view.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.MatchListAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class MatchCenterScheduleFragment extends BaseMatchCenterFragment {

    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_MATCH = "param_match";

    public static final Boolean FRAGMENT_TYPE = false;
    /**
     * Created with the fragment rather than the view, so it survives view recreation; onCreate
     * sets its ticket display once.
     */
    private final MatchListAdapter mAdapter = new MatchListAdapter();
    /**
     * The running request; it is passed to releaseDisposable before each new request and again in
     * onDestroyView.
     */
    private Disposable disposable;
    private Match mMatch;
    private Type mType;
    private RecyclerView recyclerView;
    private View noResultsView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Serves both user swipes and the first load in onViewCreated, so the spinner and the request
     * always start together.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            MatchCenterScheduleFragment.this.setRefreshing(true);
            makeRequest();
        }
    };

    /**
     * The type is stored by ordinal, so reordering the Type constants changes how existing
     * arguments are read back.
     */
    public static MatchCenterScheduleFragment newInstance(Match match, Type type) {
        MatchCenterScheduleFragment fragment = new MatchCenterScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH, match);
        bundle.putInt(PARAM_TYPE, type.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        // A missing type value falls back to ordinal 0, which is FIXTURES.
        mType = Type.values()[getArguments().getInt(PARAM_TYPE, 0)];
        // Only the full fixtures list asks the adapter to show tickets.
        mAdapter.setDisplayTickets(mType == Type.FIXTURES);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);
        noResultsView = view.findViewById(R.id.no_results_view);
        noResultsView.setVisibility(View.GONE);
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mAdapter);
            RecyclerView.ItemDecoration decorator =
                    new DividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_divider_size),
                            0, 0, 0, ContextCompat.getColor(getContext(), R.color.app_gray_light_ultra));
            recyclerView.addItemDecoration(decorator);
        // Starts the first load by calling the listener directly; setting the refreshing state
        // alone does not fire onRefresh.
        onRefreshListener.onRefresh();
    }

    /**
     * The change is posted to the layout's message queue, so it runs on the UI thread after the
     * current work, including when called during view setup.
     */
    private void setRefreshing(final boolean r) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(r);
            }
        });
    }

    private void makeRequest() {
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = getSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(@NonNull List<Match> matches) {
                        // A non-empty list goes to the adapter, and the list jumps to the
                        // requested match if getMatchPosition finds it. For example, position 7
                        // puts that match at the top with offset 0, while -1 leaves the scroll
                        // where it is.
                        if (matches != null && !matches.isEmpty()) {
                            mAdapter.setData(matches);
                            int position = mAdapter.getMatchPosition(mMatch);
                            if (position > -1) {
                                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                                llm.scrollToPositionWithOffset(position, 0);
                            }
                            mAdapter.getItemCount();
                            setRefreshing(false);
                            if (mAdapter.getItemCount() > 0) {
                                noResultsView.setVisibility(View.GONE);
                            } else {
                                noResultsView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null or empty result clears the spinner and shows the empty view,
                            // but the adapter keeps whatever rows it held before.
                            setRefreshing(false);
                            noResultsView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure ends the spinner and shows the empty view; the only retry is
                        // another swipe.
                        MatchCenterScheduleFragment.this.setRefreshing(false);
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * FIXTURES asks for all matches of the match's tournament; any other type asks for the matches
     * of the match's round in that tournament. This needs mMatch, so onCreate must have run with a
     * match argument.
     */
    private Single<List<Match>> getSingle() {
        int currentMatchRound = mMatch.match_round_id;
        int tournamentId = mMatch.fk_tournament_id;

        if (Type.FIXTURES.equals(mType)) {
            return SportfiveApi.getMediaCenterApiManager().getAllTeamMatches(tournamentId);
        } else {
            return SportfiveApi.getMediaCenterApiManager().getJourneyMatches(tournamentId, currentMatchRound);
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the views go away, because the callbacks write to the adapter,
        // recyclerView and noResultsView.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    /**
     * The constant order is part of the stored arguments; see newInstance.
     */
    public enum Type {
        FIXTURES,
        MATCH_DAY
    }

}
