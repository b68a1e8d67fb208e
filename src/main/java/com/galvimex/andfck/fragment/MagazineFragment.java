/*
 * Loads a magazine list and shows it in a two-column grid, with pull-to-refresh starting a new
 * load. A successful non-empty result replaces the adapter data and shows the grid, which is child
 * 0 of the view switcher. An empty result or an error shows child 1 instead and leaves the old
 * adapter data underneath. The spinner is switched through setRefreshing, which posts the change
 * to the layout's queue.
 */
package com.galvimex.andfck.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.MagazineListAdapter;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class MagazineFragment extends NetcoDataFragment {

    private MagazineListAdapter adapter;
    private ViewSwitcher viewSwitcher;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Disposable disposable;

    public static MagazineFragment newInstance() {
        Bundle args = new Bundle();
        MagazineFragment fragment = new MagazineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MagazineFragment() {
        super();
        // The adapter is built in the constructor, so it belongs to the fragment instance rather
        // than to one view.
        adapter = new MagazineListAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // The first load starts before viewSwitcher and recyclerView are looked up. This works
        // because the result is delivered later on the main thread, after this method has
        // returned.
        onRefreshListener.onRefresh();
        viewSwitcher = view.findViewById(R.id.view_switcher);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magazine;
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshing(true);
            loadData();
        }
    };

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        DisposableSingleObserver<List<Magazine>> singleObserver = new DisposableSingleObserver<List<Magazine>>() {
            @Override
            public void onSuccess(@NonNull List<Magazine> magazines) {
                // An empty list keeps the previous adapter data and only switches to the empty
                // child.
                if (magazines.isEmpty()) {
                    viewSwitcher.setDisplayedChild(1);
                } else {
                    adapter.setData(magazines);
                    viewSwitcher.setDisplayedChild(0);
                }
                setRefreshing(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                viewSwitcher.setDisplayedChild(1);
                setRefreshing(false);
            }
        };
        disposable = SportfiveApi.getMediaCenterApiManager().getMagazine("InTeufelsNamen")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(singleObserver);
    }

    /**
     * Posting defers the spinner change to the view's message queue, after the current setup or
     * callback has finished.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposes the request so its callback no longer reaches views that are being destroyed.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
