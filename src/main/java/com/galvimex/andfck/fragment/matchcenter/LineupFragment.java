/*
 * Shows the lineups of one match in a vertical list with swipe-to-refresh. The match arrives
 * parcelled in the arguments. onViewCreated wires the views and starts the first load. Each load
 * cancels the previous request and hands the fetched match details to the adapter on the main
 * thread. The pending request is released when the view is destroyed.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.LineupAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class LineupFragment extends NetcoDataFragment {

    public static final String PARAM_MATCH = "param_match";

    /**
     * Created once per fragment instance, so it outlives view re-creation and keeps the last
     * loaded data.
     */
    private final LineupAdapter adapter = new LineupAdapter();
    private Match match;

    private Disposable disposable;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static LineupFragment newInstance(final Match match) {
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);

        final LineupFragment fragment = new LineupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; the factory always sets them.
        match = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LineupAdapter.LineupDecoration(ContextCompat.getColor(getContext(), R.color.app_gray_light_ultra)));
        // Starts the first load directly, since the listener otherwise only fires on a user swipe.
        onRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadData();
        }
    };

    private void loadData() {
        setRefreshing(true);
        // Cancels any request still running, so only the newest response updates the adapter.
        SportfiveRxApplication.releaseDisposable(disposable);

        disposable = SportfiveApi.getMediaCenterApiManager()
                .getMatchDetails(match.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<LiveMatch>() {

                    @Override
                    public void onSuccess(LiveMatch m) {
                        adapter.setLiveMatch(m);
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only stops the spinner; the adapter keeps whatever it showed
                        // before.
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Released before super so a late response cannot touch the destroyed views.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    private void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the view's thread, so it runs after the current work, such
        // as view setup in onViewCreated.
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
