/*
 * Hosts the match centre for one match as a ViewPager of tabs, each tab a child fragment built for
 * that match. MatchPagesAdapter decides once, in its constructor, which pages exist based on the
 * match's competition and its lineup and start state. It then maps each page to a fragment and a
 * title. onViewCreated styles the TitlePageIndicator, reports an initial page, posts a jump to the
 * requested page and starts loading match statistics. The loaded list is kept in matchStatsList
 * and served through getMatchStats after NewBaseEventsFragment.notifyMatchStatsChanged is called.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.fragment.match.MatchStatsModelListner;
import com.galvimex.andsportfive.fragment.match.NewBaseEventsFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;
import com.viewpagerindicator.TitlePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MatchDetailFragment extends NetcoDataFragment implements MatchStatsModelListner {
    private static final String IS_FROM_PUSH = "is_from_push";

    public static final String PARAM_MATCH = "param_match";
    public static final String PARAM_PAGE = "param_page";

    private ViewPager viewPager;
    private MatchPagesAdapter matchPagesAdapter;
    /**
     * Null until the statistics request succeeds; getMatchStats hands this list out as it is.
     */
    private List<MatchStatisticsModel> matchStatsList;
    /**
     * The page to open first, read from the arguments in onCreate.
     */
    private Page mPage;

    private Disposable disposable;
    private Match match;
    /**
     * A value above zero makes onViewCreated report the lineup tab as the initial page.
     */
    private int isFromPush;
    /**
     * Set only when the attaching context implements the interface, and cleared in onDetach.
     */
    protected OnMatchCenterPageListener mOnMatchCenterPageListener;

    /**
     * Forwards the selected page to the listener and tracks a screen path built from the
     * tournament name and a per-page name. Nothing is reported without a listener, and tracking
     * also needs a match.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // position must be a valid index into the adapter's pages, otherwise pages.get
                    // throws.
                    Page page = matchPagesAdapter.getPageType(position);
                    if (mOnMatchCenterPageListener != null) {
                        mOnMatchCenterPageListener.onPageChanged(page);
                        String screenName = null;
                        switch (page) {
                            case MATCH_DAY:
                                screenName = "spieltag";
                                break;
                            case RANKING:
                                screenName = "tabelle";
                                break;
                            case FIXTURES:
                                screenName = "spielplan";
                                break;
                            case LINEUP:
                                screenName = "aufstellungen";
                                break;
                            case GOAL_SCORER:
                                screenName = "torsch\u00fctzen";
                                break;
                            case SCORER:
                                screenName = "scorer";
                                break;
                            case FAIR_PLAY:
                                screenName = "fairplay";
                                break;
                            case STATISTICS:
                                screenName = "statistiken";
                                break;
                            case HIGHLIGHTS:
                                screenName = null;
                                break;
                            default:
                                break;

                        }
                        if (match != null) {
                            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), String.format("/matchcenter/%s/%s", match.tournament_name, screenName));
                        }
                    }
                }
            };

    /**
     * Without a page the arguments hold no PARAM_PAGE, so onCreate falls back to ordinal 0,
     * MATCH_DAY.
     */
    public static MatchDetailFragment newInstance(Match match, int isFromPush) {
        return newInstance(match, isFromPush, null);
    }

    public static MatchDetailFragment newInstance(Match match, int isFromPush, Page page) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH, match);
        if (page != null) {
            // Stored as an ordinal, so reordering Page changes how saved arguments are read.
            bundle.putInt(PARAM_PAGE, page.ordinal());
        }
        bundle.putInt(IS_FROM_PUSH, isFromPush);
        MatchDetailFragment matchDetailFragment = new MatchDetailFragment();
        matchDetailFragment.setArguments(bundle);
        return matchDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMatchCenterPageListener) {
            mOnMatchCenterPageListener = (OnMatchCenterPageListener) context;
        }
    }

    /**
     * Linear search over the adapter's pages that returns -1 when the page was not added, for
     * example LINEUP for a match with no lineup that has not started. It needs matchPagesAdapter,
     * so it only works after onViewCreated.
     */
    public int getPositinByPage(Page page) {
        for (int i = 0; i < matchPagesAdapter.pages.size(); i++) {
            if (matchPagesAdapter.pages.get(i).equals(page)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_detail;
    }

    @Override
    public void onDetach() {
        mOnMatchCenterPageListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = getArguments().getParcelable(PARAM_MATCH);
        isFromPush = getArguments().getInt(IS_FROM_PUSH);
        mPage = Page.values()[getArguments().getInt(PARAM_PAGE, 0)];
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.inside_view_pager);
        matchPagesAdapter = new MatchPagesAdapter(getContext(), getChildFragmentManager(), match);
        viewPager.setAdapter(matchPagesAdapter);

        TitlePageIndicator titlePagerIndicator = view.findViewById(R.id.title_pager_indicator);
        titlePagerIndicator.setViewPager(viewPager);
        // Loads the tab font from the app's assets each time the view is created.
        titlePagerIndicator.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), "font/BetzeHeadline-Regular.otf"));
        titlePagerIndicator.setTextColor(ContextCompat.getColor(requireContext(), R.color.app_red));
        titlePagerIndicator.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.app_white));
        titlePagerIndicator.setSelectedBackgroundColor(ContextCompat.getColor(requireContext(), R.color.app_red));

        titlePagerIndicator.setTitlePadding(getResources().getDimension(R.dimen.title_padding));
        titlePagerIndicator.setTopPadding(getResources().getDimension(R.dimen.empty));
        titlePagerIndicator.setFooterIndicatorPadding(getResources().getDimension(R.dimen.m4));
        titlePagerIndicator.setSelectedBold(false);
        // The initial page is reported by hand, because setting the adapter does not call
        // onPageSelected and the listener is only registered in onStart. For a push, LINEUP is
        // reported if that tab exists, otherwise the first tab; this only reports and does not
        // change the selected tab.
        if (isFromPush > 0) {
            if (getPositinByPage(Page.LINEUP) != -1) {
                onPageChangeListener.onPageSelected(getPositinByPage(Page.LINEUP));
            } else {
                onPageChangeListener.onPageSelected(0);
            }
        } else {
            onPageChangeListener.onPageSelected(0);
        }
        // Posted so the switch happens after the current setup finishes. If mPage was not added,
        // getPositinByPage gives -1, which ViewPager treats as the first page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int listPos = getPositinByPage(mPage);
                viewPager.setCurrentItem(listPos);
            }
        });
        loadData();
    }

    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    private void loadData() {
        // Any earlier statistics request is released before the new one starts.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getMatchStatistics(match.match_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MatchStatisticsContainer>() {
                    @Override
                    public void onSuccess(@NonNull MatchStatisticsContainer matchStatisticsContainer) {
                        Log.d("fck88", "onSuc" + matchStatisticsContainer.getRankingModelList());
                        // Stores the list first, then notifies through NewBaseEventsFragment, so
                        // receivers reading getMatchStats get the new list.
                        matchStatsList = matchStatisticsContainer.getRankingModelList();
                        Log.d("fck88", "onSuc2" + matchStatsList);
                        NewBaseEventsFragment.notifyMatchStatsChanged(getApplicationContext());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures are only logged; matchStatsList keeps its previous value, which
                        // may be null.
                        Log.d("fck88", "onSuc" + e);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is active only between onStart and onStop, so tab changes while stopped are
        // neither forwarded nor tracked.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onStop() {
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        super.onStop();
    }

    public void goToLiveTicket() {
        // When no lineup tab exists the position is -1, and ViewPager falls back to the first tab.
        viewPager.setCurrentItem(getPositinByPage(Page.LINEUP));
    }

    @Override
    public List<MatchStatisticsModel> getMatchStats() {
        return matchStatsList;
    }

    /**
     * Builds its page list once in the constructor and never changes it afterwards;
     * FragmentPagerAdapter identifies fragments by position, so positions must keep meaning the
     * same page.
     */
    private static class MatchPagesAdapter extends FragmentPagerAdapter {

        private final List<Page> pages = new ArrayList<>();
        private Context appContext;
        private Match match;

        public MatchPagesAdapter(Context context, FragmentManager fm, Match match) {
            super(fm);
            // Keeps only the application context, so the adapter holds no reference to the
            // activity.
            appContext = context.getApplicationContext();
            this.match = match;

            Calendar matchCal = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();

            matchCal.setTime(match.getDate());

            // hours until kick-off; the resulting state is not used
            long diff = (matchCal.getTimeInMillis() - currentCal.getTimeInMillis()) / (1000 * 60 * 60);
            if (diff >= -5) {
                int matchDayState = diff < 3 ? -1 : diff == 3 ? 0 : 1;
            }

            // Tab order is match day, then ranking only for the three listed competitions, then
            // fixtures, goal scorers and scorers. Lineup and statistics come last, added together
            // once the match has a lineup or has started. FAIR_PLAY and HIGHLIGHTS are not added
            // here, although getItem and getPageTitle handle them.
            pages.add(Page.MATCH_DAY);
            if (match.isBundesLiga(appContext) || match.isChamiponsLeague(appContext) || match.isEuropaLeague(appContext)) {
                pages.add(Page.RANKING);
            }
            pages.add(Page.FIXTURES);
            pages.add(Page.GOAL_SCORER);
            pages.add(Page.SCORER);
            if (match.hasLineup() || (!match.isNotStarted())) {
                pages.add(Page.LINEUP);
                pages.add(Page.STATISTICS);
            }

        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each call; FragmentPagerAdapter calls getItem only when no
            // fragment exists yet for that position.
            switch (pages.get(position)) {
                case RANKING:
                    return MatchCenterRankingFragment.newInstance(match);
                case FIXTURES:
                    return MatchCenterScheduleFragment.newInstance(match, MatchCenterScheduleFragment.Type.FIXTURES);
                case MATCH_DAY:
                    return MatchCenterScheduleFragment.newInstance(match, MatchCenterScheduleFragment.Type.MATCH_DAY);
                case LINEUP:
                    return LineupFragment.newInstance(match);
                case GOAL_SCORER:
                    return StatisticsFragment.newInstance(StatisticsFragment.StatisticsType.GOALSCORERS, match);
                case SCORER:
                    return StatisticsFragment.newInstance(StatisticsFragment.StatisticsType.SCORERS, match);
                case FAIR_PLAY:
                    return StatisticsFragment.newInstance(StatisticsFragment.StatisticsType.FAIRPLAY, match);
                case STATISTICS:
                    return MatchCenterStatisticsFragment.newInstance(match);
                case HIGHLIGHTS:
                    return MatchCenterHighlightsFragment.newInstance();
                default:
                    return EmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public Page getPageType(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages without a case keep the empty title and fall back to the superclass title;
            // found titles are upper-cased using the default locale.
            String title = "";
            switch (pages.get(position)) {
                case LINEUP:
                    title = appContext.getString(R.string.tab_lineup);
                    break;
                case MATCH_DAY:
                    title = appContext.getString(R.string.tab_match_day);
                    break;
                case RANKING:
                    title = appContext.getString(R.string.tab_ranking);
                    break;
                case FIXTURES:
                    title = appContext.getString(R.string.tab_fixtures);
                    break;
                case GOAL_SCORER:
                    title = appContext.getString(R.string.tab_stat_goal_scorer);
                    break;
                case SCORER:
                    title = appContext.getString(R.string.tab_stat_scorer);
                    break;
                case FAIR_PLAY:
                    title = appContext.getString(R.string.tab_stat_fair_play);
                    break;
                case STATISTICS:
                    title = appContext.getString(R.string.tab_statistics);
                    break;
                case HIGHLIGHTS:
                    title = appContext.getString(R.string.tab_highlights);
                    break;
            }
            if (title.isEmpty()) {
                return super.getPageTitle(position);
            } else {
                return title.toUpperCase();
            }
        }
    }

    /**
     * Ordinals are stored in the arguments, so the order of these constants matters.
     */
    public enum Page {
        MATCH_DAY,
        FIXTURES,
        RANKING,
        GOAL_SCORER,
        SCORER,
        FAIR_PLAY,
        LINEUP,
        STATISTICS,
        HIGHLIGHTS
    }

    /**
     * Implemented by the hosting context to learn which tab is selected.
     */
    public interface OnMatchCenterPageListener {
        void onPageChanged(Page page);
    }
}
