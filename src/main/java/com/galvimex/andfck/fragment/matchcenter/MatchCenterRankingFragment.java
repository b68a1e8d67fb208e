/*
 * Shows the standings of the match's tournament in an expandable list, with a header and a banner
 * ad. onCreate reads the match and builds the adapter. onViewCreated wraps the adapter in the
 * expandable manager, starts the first load and requests the banner. Each load fetches the
 * ranking, narrows it to the current club's group when there are several groups, then scrolls to
 * the club's row. onDestroyView releases the request, the manager and the wrapper in turn.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.model.SASAdInfo;
import com.callara.displaysdk.model.SASAdPlacement;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.RankingAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.ranking.Group;
import com.galvimex.andsportfive.util.DefaultBannerListener;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.ranking.RankingModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchCenterRankingFragment extends BaseMatchCenterFragment {

    public static final String PARAM_MATCH = "param_match";

    private Disposable disposable;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RankingAdapter mAdapter;
    /**
     * The RecyclerView holds this wrapper; mAdapter is the inner adapter that receives the data.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private LinearLayoutManager linearLayoutManager;

    private Match mMatch;

    @SuppressWarnings("WeakerAccess")
    public static MatchCenterRankingFragment newInstance(final Match match) {
        final MatchCenterRankingFragment fragment = new MatchCenterRankingFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required; the adapter is built from the match before any view exists.
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        mAdapter = new RankingAdapter(mMatch);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup headerContainer = view.findViewById(R.id.header_container);
        // attachToRoot is true, so the header is added straight into the container.
        LayoutInflater.from(getContext()).inflate(R.layout.header_tabbele, headerContainer, true);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        // No saved state is passed, so group expansion starts fresh with each new view.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);

        SimpleItemAnimator mAnimator = new DefaultItemAnimator();
        // Turning off change animations makes item updates redraw in place, without a cross-fade.
        mAnimator.setSupportsChangeAnimations(false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(mAnimator);

        // The wrapper must exist before it is set on the RecyclerView; the listener is registered
        // on the same manager.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
                // Only expansions by the user scroll the list; programmatic ones leave the
                // position alone.
                if (fromUser) {
                    adjustScrollPositionOnGroupExpanded(groupPosition);
                }
            }
        });

        recyclerView.setAdapter(mWrappedAdapter);

        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        // Starts the first load without waiting for a swipe.
        onRefreshListener.onRefresh();

        final SASBannerView banner = view.findViewById(R.id.ad_banner);
        // Hidden until an ad loads with a known aspect ratio.
        banner.setVisibility(View.GONE);
        if (getContext() != null) {
            int adWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // pageId stays 0 when the string resource is not a valid long, because the parse
            // exception is swallowed.
            long pageId = 0;
            try {
                pageId = Long.parseLong(getContext().getString(R.string.ad_page_id_bundesliga_table));
            } catch (Exception e) {
            }
            final SASAdPlacement adPlacement = new SASAdPlacement(getContext().getResources().getInteger(R.integer.ad_site_id),
                    pageId,
                    getContext().getResources().getInteger(R.integer.ad_banner_format_id),
                    "");

            banner.setBannerListener(new DefaultBannerListener() {

                @Override
                public void onBannerAdLoaded(SASAdInfo adInfo) {
                    final Double adRatio = adInfo.getAspectRatio();
                    if (adRatio != null) {
                        final ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                        // Height is width divided by ratio: a measured width of 1080 with ratio
                        // 6.4 gives 168.75, rounded to 169 px.
                        layoutParams.height = (int) Math.round(banner.getMeasuredWidth() / adRatio);
                        banner.setLayoutParams(layoutParams);
                        banner.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBannerAdFailedToLoad(SASException e) {
                    // A failed load keeps the banner hidden.
                    banner.setVisibility(View.GONE);
                }
            });
            banner.loadAd(adPlacement);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The spinner is switched on here because refresh() itself does not touch it.
            setRefreshing(true);
            refresh();
        }
    };

    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        // Passes the child row height and a 16 dp margin to scrollToGroup, so at density 3 the
        // margin is 48 px. Needs the fragment attached to an activity.
        int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.ranking_list_item_child_height);
        float density = getActivity().getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, margin, margin);
    }

    @Override
    public void onDestroyView() {
        // The request is released first so its callbacks cannot reach the torn-down views.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();

        if (mRecyclerViewExpandableItemManager != null) {
            // Nulling the fields makes a second call skip the release.
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (mWrappedAdapter != null) {
            // Releases the whole chain of wrapped adapters.
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void refresh() {
        loadData();
    }

    private void loadData() {
        // Cancels an earlier request so responses cannot arrive out of order.
        SportfiveRxApplication.releaseDisposable(disposable);

        disposable = SportfiveApi.getMediaCenterApiManager()
                .getRanking(mMatch.fk_tournament_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RankingContainer>() {

                    @Override
                    public void onSuccess(RankingContainer rankings) {
                        List<RankingModel> rankingModelList = rankings.getRankingModelList();
                        List<Object> finalRankingModelList = splitTeamsForGroups(rankingModelList);
                        mAdapter.setData(finalRankingModelList);

                        // The adapter works out the current club's row from the data just set.
                        linearLayoutManager.scrollToPosition(mAdapter.getCurrentClubPosition());

                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the spinner stops and the previous rows stay.
                        setRefreshing(false);
                    }
                });
    }

    /**
     * Groups rankings by getGroup in a LinkedHashMap, keeping first-seen order. With two or more
     * groups, it keeps only the groups containing the current club. Example: A1, B1, A2 with the
     * club in B gives [B1], and with the club in neither group it gives an empty list. One group
     * returns the input unchanged. Null input gives an empty list.
     */
    private List<Object> splitTeamsForGroups(List<RankingModel> rankings) {
        final List<Object> finalRankingModelList = new ArrayList<>();
        if (rankings != null) {
            final Map<Group, List<RankingModel>> groupRankingMap = new LinkedHashMap<>();

            List<RankingModel> groupRankings;
            for (RankingModel ranking : rankings) {
                groupRankings = groupRankingMap.get(ranking.getGroup());
                if (groupRankings == null) {
                    groupRankings = new ArrayList<>();
                }
                groupRankings.add(ranking);
                // Putting the list back only matters for a newly created list; for an existing key
                // it stores the same list again.
                groupRankingMap.put(ranking.getGroup(), groupRankings);
            }

            if (groupRankingMap.size() > 1) {
                //more than one group => show only the group containing the current club
                for (Group group : groupRankingMap.keySet()) {
                    groupRankings = groupRankingMap.get(group);
                    // If the club appears in more than one group, each of those groups is appended
                    // in map order.
                    if (isBmgGroup(groupRankings)) {
                        finalRankingModelList.addAll(groupRankings);
                    }
                }
            } else {
                // Also covers an empty input, where the map has size 0.
                finalRankingModelList.addAll(rankings);
            }
        }
        return finalRankingModelList;
    }

    private boolean isBmgGroup(List<RankingModel> rankings) {
        // Parsed on every call; a non-numeric club id throws NumberFormatException.
        final int clubId = Integer.parseInt(AppHelper.getCurrentClubId());
        for (RankingModel rankingModel : rankings) {
            // Null entries are skipped.
            if (rankingModel != null && rankingModel.getTeamId() == clubId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }
}
