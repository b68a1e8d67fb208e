/*
 * Shows a paged news list with pull-to-refresh, optionally filtered to one category, and hands an
 * upcoming match to the adapter along with the first page. Refresh and the adapter's pagination
 * callback both go through loadData. loadData zips a news request with a match request, keeps a
 * single subscription in the disposable field, and replaces or appends adapter data depending on
 * the page number. The feed type from the arguments decides the filtering, the match lookup and
 * which analytics screen is tracked.
 */
package com.galvimex.andfck.fragment.news;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.NewsListAdapter;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.news.NewsModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class NewsListFragment extends NetcoDataFragment {

    public static final String SQUAD = "SQUAD";
    private static final String PARAM_FEEDS_TYPE = "PARAM_FEEDS_TYPE";
    private SwipeRefreshLayout swipeRefreshLayout;

    private NewsListAdapter adapter;
    private Disposable disposable;
    /**
     * Feed type from the arguments; SQUAD turns on category filtering and keeps the match lookup
     * from ever picking a match.
     */
    private String newsType;

    private BaseAdapterWithLoader.OnPaginationListener paginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            // The next page number comes from how many items the adapter already holds: 40 items
            // at 20 per page gives 40 / 20 + 1 = 3. Integer division means a partial last page of
            // 45 items also gives 3.
            final int currentPage = adapter.getTotalCount() / adapter.getItemsPerPageCount() + 1;
            loadData(currentPage, adapter.getItemsPerPageCount());
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1, which makes loadData replace the adapter
            // contents instead of appending to them.
            loadData(1, adapter.getItemsPerPageCount());
        }
    };


    public static NewsListFragment newInstance(final String feedsType) {
        final Bundle bundle = new Bundle();
        bundle.putString(NewsListFragment.PARAM_FEEDS_TYPE, feedsType);

        final NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        newsType = getArguments().getString(PARAM_FEEDS_TYPE);
        adapter = new NewsListAdapter(newsType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(swipeRefreshLayout, onRefreshListener);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setPaginationListener(paginationListener);

        // Starts the first load through the same path as a manual pull-to-refresh, after the
        // adapter is attached so the result has somewhere to go.
        onRefreshListener.onRefresh();


        if (NewsListFragment.SQUAD.equals(newsType)) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home/profis/index");
        } else {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home/news/index");
        }
    }


    @Override
    public void onDestroyView() {
        // Hands the current request to releaseDisposable before the view is torn down, as loadData
        // also does before each new request.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    /**
     * Keeps only entries whose category equals the profis string resource. A null list passes
     * through as null, and an empty list gives an empty list.
     */
    private List<NewsModel> filterData(final List<NewsModel> list) {
        if (list != null) {
            final List<NewsModel> newsModelList = new ArrayList<>();

            for (final NewsModel newsModel : list) {
                if (newsModel.getCategory().equals(getString(R.string.profis))) {
                    newsModelList.add(newsModel);
                }
            }

            return newsModelList;
        }

        return null;
    }

    private void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the view's message queue, so it runs on the UI thread after
        // pending view work, even when called right after the view is created.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Loads a page of news together with the upcoming matches.
     *
     * @param itemsPerPage is the number of news items to be loaded per page.
     */
    private void loadData(final int currentPage, final int itemsPerPage) {
        setRefreshing(true);

        // Any earlier request is released before the new one is stored, so a refresh during
        // pagination leaves only the newest subscription in the field.
        SportfiveRxApplication.releaseDisposable(disposable);

        // A failed match request becomes an empty list so it cannot fail the zip; only a failure
        // of the news request reaches onError.
        final Single<List<Match>> matchesSingle = SportfiveApi.getMediaCenterApiManager().getMatches(1, 1)
                .onErrorResumeNext(Single.just((List<Match>) Collections.EMPTY_LIST));
        // zip emits once, and only after both requests succeed, pairing the news page with the
        // match list.
        disposable = Single.zip(
                SportfiveApi.getMediaCenterApiManager().getNewsList(currentPage, itemsPerPage),
                matchesSingle,
                new BiFunction<List<NewsModel>, List<Match>, Pair<List<NewsModel>, List<Match>>>() {
                    @Override
                    public Pair<List<NewsModel>, List<Match>> apply(final List<NewsModel> newsModels, final List<Match> matches) throws Exception {
                        return new Pair<>(newsModels, matches);
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Pair<List<NewsModel>, List<Match>>>() {
                    @Override
                    public void onSuccess(final Pair<List<NewsModel>, List<Match>> responses) {
                        List<NewsModel> list = responses.first;
                        if (NewsListFragment.SQUAD.equals(newsType)) {
                            // The filter runs on this page only, so a filtered page can hold fewer
                            // items than itemsPerPage.
                            list = filterData(list);
                        }

                        // First match starting within three hours that is neither finished nor postponed
                        Match match = null;
                        if (responses.second != null) {
                            for (final Match nextMatch : responses.second) {
                                final Calendar calendarMatch = Calendar.getInstance();
                                final Calendar calendarCurrent = Calendar.getInstance();
                                calendarMatch.setTime(nextMatch.getDate());

                                final long diff = calendarMatch.getTimeInMillis() - calendarCurrent.getTimeInMillis();
                                // Integer division truncates toward zero. A match 3 h 59 min away
                                // gives 3 and is accepted, while one exactly 4 h away gives 4 and
                                // is not. Matches already under way give a negative value and also
                                // pass when they are neither finished nor postponed. For SQUAD
                                // feeds the last test fails for every match, so match stays null.
                                final long diffHours = diff / (60 * 60 * 1000);
                                if (diffHours <= 3 && !nextMatch.isFinished() && !nextMatch.isPostponed() && !NewsListFragment.SQUAD.equals(newsType)) {
                                    match = nextMatch;
                                    break;
                                }
                            }
                        }

                        // Only the first page passes the match along; later pages append news, and
                        // any match found for them is dropped.
                        if (currentPage == 1) {
                            adapter.setData(list, match);
                        } else {
                            adapter.addData(list);
                        }
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On error the spinner is cleared and the adapter keeps whatever data it
                        // had.
                        setRefreshing(false);
                    }
                });
    }
}
