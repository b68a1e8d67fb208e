/*
 * Shows statistics that compare the two teams of one match, using the statistics list that
 * BaseMatchCenterFragment exposes through getMatchStats. onViewCreated disables pull-to-refresh
 * and builds the adapter, telling it whether the current club plays away. It then renders the
 * stats already available by calling onMatchStatsUpdated itself. That method either fills the
 * adapter or clears it and shows the empty view.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.StatsAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.view.DividerItemDecoration;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.List;

public class MatchCenterStatisticsFragment extends BaseMatchCenterFragment {

    /**
     * The key string equals MatchCenterScheduleFragment.PARAM_MATCH, so both fragments read the
     * match under the same key.
     */
    public static final String PARAM_MATCH_ID = "param_match";

    private StatsAdapter mAdapter;
    private View noDataView;

    private Match mMatch;
    public static MatchCenterStatisticsFragment newInstance(Match match) {
        MatchCenterStatisticsFragment fragment = new MatchCenterStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH_ID, match);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    protected Match getMatch() {
        return mMatch;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH_ID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh is turned off because this screen makes no request of its own; its data comes
        // from getMatchStats.
        view.findViewById(R.id.swipe_refresh_layout).setEnabled(false);
        noDataView = view.findViewById(R.id.no_results_view);
        noDataView.setVisibility(View.GONE);

        // getCurrentClubId yields a string, and parseInt throws NumberFormatException if it is not
        // a whole number.
        int clubId = Integer.parseInt(AppHelper.getCurrentClubId());
        // True when the current club is the away team: a club id of 12 with awayTeam.clubId 12
        // gives true, which the adapter receives as isNotHome.
        boolean isNotHome = mMatch.awayTeam.clubId == clubId;

        mAdapter = createAdapter(getActivity(), isNotHome);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration decorator =
            new DividerItemDecoration(1,
                0, 0, 0, ContextCompat.getColor(getContext(), R.color.app_gray_light_ultra));
        recyclerView.addItemDecoration(decorator);
        recyclerView.setAdapter(mAdapter);
        onMatchStatsUpdated(getMatchStats());
    }

    @Override
    protected void onMatchStatsUpdated(List<MatchStatisticsModel> matchStatsList) {
        // Data is shown only if there are at least two entries and the first two scores are zero
        // or more. A null list, a single entry, or scores of 3 and -1 all clear the adapter and
        // show the empty view.
        if (matchStatsList != null && matchStatsList.size() > 1 &&
            matchStatsList.get(0).getScore() >= 0 &&
            matchStatsList.get(1).getScore() >= 0) {
            mAdapter.setData(matchStatsList);
            noDataView.setVisibility(View.GONE);
        } else {
            mAdapter.setData(null);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A hook that lets a subclass return a different StatsAdapter; it is called once each time the
     * view is created.
     */
    protected StatsAdapter createAdapter(Activity activity, boolean isNotHome) {
        return new StatsAdapter(activity, isNotHome);
    }
}
