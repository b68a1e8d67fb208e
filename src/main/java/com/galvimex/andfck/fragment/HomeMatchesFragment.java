/*
 * Loads the match list once when the view is created, shows it in a swipeable pager, and reports
 * the match on the selected page to the hosting activity when that activity implements
 * OnMatchUpdatedListener. After the data arrives, the pager jumps to a chosen match and the view
 * switcher moves to its second child. Page changes are listened to only between onStart and
 * onStop. The starting page is reported by calling onPageSelected directly, so it is delivered
 * even when setCurrentItem leaves the page unchanged.
 */
package com.galvimex.andfck.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.MatchesWidgetAdapter;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class HomeMatchesFragment extends NetcoDataFragment {

    private ViewPager viewPager;
    private ViewSwitcher viewSwitcher;
    private OnMatchUpdatedListener onMatchUpdatedListener;
    private Disposable disposable;

    public static HomeMatchesFragment newInstance() {
        Bundle args = new Bundle();
        HomeMatchesFragment fragment = new HomeMatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity that implements the interface receives match updates. Otherwise the
        // listener stays null and selections are not reported.
        if (context instanceof OnMatchUpdatedListener) {
            onMatchUpdatedListener = (OnMatchUpdatedListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so no update reaches an activity this fragment has left.
        onMatchUpdatedListener = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_matches;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        viewSwitcher = view.findViewById(R.id.view_switcher);
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is registered once per visible
        // period.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onStop() {
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        super.onStop();
    }

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        DisposableSingleObserver<List<Match>> singleObserver = new DisposableSingleObserver<List<Match>>() {
            @Override
            public void onSuccess(@NonNull List<Match> matches) {
                // A null host means the fragment is no longer attached, so the views and child
                // fragment manager are not touched.
                if (getHost() == null) {
                    return;
                }
                viewPager.setAdapter(new MatchesWidgetAdapter(getChildFragmentManager(), matches));
                int matchPosition = getMatchPosition(matches);
                // A result of -1 comes only from an empty or null list. The pager is then left
                // without a jump, but the switcher still changes child below.
                if (matchPosition >= 0) {
                    viewPager.setCurrentItem(matchPosition, false);
                    onPageChangeListener.onPageSelected(matchPosition);
                }
                viewSwitcher.setDisplayedChild(1);
            }

            @Override
            public void onError(@NonNull Throwable e) { }
        };
        disposable = SportfiveApi.getMediaCenterApiManager().getMatches()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(singleObserver);
    }

    // First match that started less than a day ago (or is upcoming), otherwise the last one
    private int getMatchPosition(List<Match> matches) {
        if (matches != null && !matches.isEmpty()) {

            for (int i = 0; i < matches.size(); i++) {
                Match match = matches.get(i);
                // A future match gives a negative difference and qualifies. A match that started 2
                // hours ago gives 2h, under 24h, and is picked. One from 30 hours ago gives 30h
                // and is skipped.
                if (System.currentTimeMillis() - match.match_date.getTime() < DateUtils.DAY_IN_MILLIS) {
                    return i;
                }
            }
            return matches.size() - 1;
        }
        // Signals an empty or null list to the caller.
        return -1;
    }


    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (onMatchUpdatedListener != null) {
                // Casts the pager's adapter to the MatchesWidgetAdapter set in onSuccess and sends
                // the match at the chosen position.
                onMatchUpdatedListener.onMatchUpdated(((MatchesWidgetAdapter)viewPager.getAdapter()).getMatch(position));
            }
        }
    };


    public interface OnMatchUpdatedListener {
        void onMatchUpdated(Match match);
    }

}
