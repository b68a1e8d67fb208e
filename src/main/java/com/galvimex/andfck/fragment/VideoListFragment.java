/*
 * Shows a pull-to-refresh list of videos fetched from the media center API. onViewCreated sets up
 * the swipe layout and the RecyclerView with the field-held VideoListAdapter. It then starts the
 * first load through the refresh listener, the same path a swipe uses. loadData keeps a single
 * live request in the disposable field; page 1 replaces the adapter's data and any other page
 * appends to it. onDestroyView releases that request.
 */
package com.galvimex.andfck.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.VideoListAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.video.VideoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class VideoListFragment extends NetcoDataFragment {

    private Disposable disposable;

    /**
     * Created together with the fragment, so the loaded videos stay in it when the view is
     * recreated.
     */
    private final VideoListAdapter adapter = new VideoListAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;

    public static VideoListFragment newInstance() {
        final Bundle bundle = new Bundle();
        final VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    /**
     * Always reloads page 1, using the adapter's own page size.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(1, adapter.getItemsPerPageCount());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init swipe refresh
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        // init recycler view
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        onRefreshListener.onRefresh();

        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home/videos/index");
    }

    private void setRefreshing(final boolean refreshing) {
        // Posts the spinner change to the view's message queue, so it runs on the UI thread after
        // pending work. This includes the initial load started from onViewCreated.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);

        super.onDestroyView();
    }

    private void loadData(final int page, final int perPage) {
        setRefreshing(true);
        // Cancels any earlier request so its late result cannot overwrite the newer page.
        SportfiveRxApplication.releaseDisposable(disposable);

        disposable = SportfiveApi.getMediaCenterApiManager()
                .getVideoList(page, perPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<VideoModel>>() {

                    @Override
                    public void onSuccess(List<VideoModel> data) {
                        // Page 1 replaces the adapter's contents and other pages append to them.
                        if (page == 1) {
                            adapter.setData(data);
                        } else {
                            adapter.addData(data);
                        }

                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner stops; rows already shown are kept.
                        setRefreshing(false);
                    }
                });
    }
}
