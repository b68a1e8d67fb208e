/*
 * Shows a match center screen: a toolbar bar of tournament buttons, a pager of that tournament's
 * matches, and a container holding the detail fragment for the chosen match. Picking a tournament
 * button fetches its matches through SportfiveApi, picks a starting match and swaps the detail
 * fragment. Swiping the pager or calling switchMatch replaces that fragment. mPosition,
 * mCurPosition and isResumed are shared between the fetch callback, the page listener and the
 * lifecycle methods, so a switch that arrives while paused is held until onResume. The detail
 * fragment reports its current page back, and that page chooses the ad page id.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.MatchesWidgetAdapter;
import com.galvimex.andfck.fragment.matchcenter.MatchDetailFragment;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.view.ButtonBar;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMatchCenterPageListener so the hosted MatchDetailFragment can report which page it
 * shows; getAdPageResourceId uses that page.
 */
public class MatchCenterActivity extends BaseFckDrawerActivity implements MatchDetailFragment.OnMatchCenterPageListener {

    public static final String EXTRA_MATCH_ID = "extra_match_id";
    public static final String EXTRA_TOURNAMENT_ID = "extra_tournament_id";
    public static final String EXTRA_PAGE = "extra_page";

    /**
     * Private, but still written by the public getLaunchIntent overload; any value above zero is
     * read as an open from a push message.
     */
    private static final String EXTRA_IS_PUSH = "extra_is_from_push";
    public static final String EXTRA_MESSAGE = "extra_message";

    private List<ClubTournament> mClubTournaments = new ArrayList<>();
    /**
     * Replaced in initViews by the EXTRA_PAGE value, which is null when the intent carries no
     * page, so this default does not survive initViews.
     */
    private MatchDetailFragment.Page mPages = MatchDetailFragment.Page.SCORER;

    /**
     * Stays 0 until an intent supplies EXTRA_TOURNAMENT_ID or changeCompetition runs.
     */
    private int competitionId;
    private long mMatchId;
    private int isFromPush;

    private ButtonBar mButtonBar;
    private ViewPager matchesViewPager;
    private ViewSwitcher viewSwitcher;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MatchCenterActivity.class);
    }

    /**
     * Full launch form used for push opens; the page is stored as a Serializable extra and read
     * back with getSerializableExtra in initViews.
     */
    public static Intent getLaunchIntent(Context context, long matchId, int tournamentId, int isFromPush, String message, MatchDetailFragment.Page page) {
        return new Intent(context, MatchCenterActivity.class)
                .putExtra(EXTRA_MATCH_ID, matchId)
                .putExtra(EXTRA_TOURNAMENT_ID, tournamentId)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_IS_PUSH, isFromPush)
                .putExtra(EXTRA_PAGE, page);
    }

    public static Intent getLaunchIntent(Context context, Match match) {
        return getLaunchIntent(context, match.match_id, match.fk_tournament_id);
    }

    public static Intent getLaunchIntent(Context context, long matchId, int tournamentId) {
        return new Intent(context, MatchCenterActivity.class)
                .putExtra(EXTRA_MATCH_ID, matchId)
                .putExtra(EXTRA_TOURNAMENT_ID, tournamentId);
    }

    private List<Match> matches;
    /**
     * Acts only once a swipe settles to idle, so a single drag swaps the fragment at most once
     * rather than on every scroll step.
     */
    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                switchMatch(matchesViewPager.getCurrentItem());
            }
        }
    };

    private Disposable disposable;
    private Disposable matchDayDisposable;
    /**
     * Turns the selected button id back into a tournament type, looks up the stored tournament of
     * that type, and loads its matches.
     */
    private ButtonBar.OnSelectedChangeListener mOnSelectedChangeListener = new ButtonBar.OnSelectedChangeListener() {
        @Override
        public void onSelectedChange(View button, int id) {
            changeCompetition(PreferenceUtils.getClubTournament(getTournamentTypeById(id)).tournamentId);
        }
    };
    /**
     * Orders tournaments by the ordinal of their Type enum, so the toolbar button order follows
     * the enum declaration order, not the stored list order.
     */
    private Comparator<ClubTournament> mTournamentComparator = new Comparator<ClubTournament>() {
        @Override
        public int compare(ClubTournament o1, ClubTournament o2) {
            return o1.getType(getApplicationContext()).ordinal() - o2.getType(getApplicationContext()).ordinal();
        }
    };
    /**
     * Pager index held back when matches load while paused; onResume applies it.
     */
    private int mCurPosition;
    private boolean isResumed;

    @Override
    protected int getAdPageResourceId() {
        // A DFB_POKAL tournament with a known page gets the pokal ids. Every other type, and
        // DFB_POKAL with no page yet, falls through to the shared bundesliga-named ids below.
        ClubTournament.Type type = ClubTournament.getType(getApplicationContext(), competitionId);
        switch (type) {
            case DFB_POKAL:
                if (currentPage != null)
                    switch (currentPage) {
                        case MATCH_DAY:
                            return R.string.ad_page_id_pokal_matchday;
                        case FIXTURES:
                            return R.string.ad_page_id_pokal_fixtures;
                        case RANKING:
                            // The table page shows its ad as a toaster and gets only the empty
                            // banner id for the banner slot.
                            showAdToaster(R.string.ad_page_id_pokal_table);
                            return R.string.ad_page_id_empty_banner;
                        case GOAL_SCORER:
                            return R.string.ad_page_id_pokal_goal_scorer;
                        case SCORER:
                            return R.string.ad_page_id_pokal_scorer;
                        case LINEUP:
                            return R.string.ad_page_id_pokal_squad;
                        case STATISTICS:
                            return R.string.ad_page_id_pokal_statistics;
                        case FAIR_PLAY:
                            return R.string.ad_page_id_pokal_fairplay;
                        default:
                            return R.string.ad_page_id_pokal_live_ticker;
                    }
                break;
            case CHAMPIONSHIP:
                break;
            case UCL:
                break;
            case LEAGUE_EUROPE:
                break;
            case FRIENDLY:
                break;
        }

        if (currentPage != null)
            switch (currentPage) {
                case MATCH_DAY:
                    return R.string.ad_page_id_bundesliga_matchday;
                case FIXTURES:
                    return R.string.ad_page_id_bundesliga_fixtures;
                case RANKING:
                    showAdToaster(R.string.ad_page_id_bundesliga_table);
                    return R.string.ad_page_id_empty_banner;
                case GOAL_SCORER:
                    return R.string.ad_page_id_bundesliga_goal_scorer;
                case SCORER:
                    return R.string.ad_page_id_bundesliga_scorer;
                case LINEUP:
                    return R.string.ad_page_id_bundesliga_squad;
                case STATISTICS:
                    return R.string.ad_page_id_bundesliga_statistics;
                case FAIR_PLAY:
                    return R.string.ad_page_id_bundesliga_fairplay;
                default:
                    return R.string.ad_page_id_bundesliga_live_ticker;
            }
        // Reached only while currentPage is still null, before the fragment has reported a page.
        return 0;
    }

    private MatchDetailFragment.Page currentPage;

    @Override
    protected void initViews() {
        super.initViews();

        // A missing match id gives 0, which getMatchPosition reads as "pick by date".
        mMatchId = getIntent().getLongExtra(EXTRA_MATCH_ID, 0);
        if (getIntent().getIntExtra("extra_from_widget", 0) > 0) {
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("widget", "Open_match", String.valueOf(mMatchId));
        }
        mPages = (MatchDetailFragment.Page) getIntent().getSerializableExtra(EXTRA_PAGE);

        isFromPush = getIntent().getIntExtra(EXTRA_IS_PUSH, 0);
        // Championship is the fallback tournament. Without EXTRA_TOURNAMENT_ID, competitionId
        // stays 0 and the championship button is selected.
        ClubTournament clubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        if (getIntent().hasExtra(EXTRA_TOURNAMENT_ID)) {
            competitionId = getIntent().getIntExtra(EXTRA_TOURNAMENT_ID, clubTournament.tournamentId);
            clubTournament = PreferenceUtils.getClubTournament(competitionId);
        }
        viewSwitcher = findViewById(R.id.view_switcher);
        matchesViewPager = findViewById(R.id.matches_view_pager);
        // Must run before the select call below, because it creates mButtonBar and adds a button
        // for each shown tournament id.
        initMatchcenterToolbar();
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (isFromPush > 0)
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push", "Open_push", String.format(Locale.GERMAN, "%s %s: %s", "Match", String.valueOf(mMatchId), message));

        // Selects the button whose id getCompetitionViewId gives for the start tournament; the
        // selection listener is what maps an id back to a tournament and starts loadData.
        mButtonBar.select(getCompetitionViewId(clubTournament));
    }

    private void initMatchcenterToolbar() {
        List<ClubTournament> tournaments = PreferenceUtils.getClubTournaments();
        // Friendly and other-type tournaments get no button of their own.
        for (ClubTournament tournament : tournaments) {
            if (!ClubTournament.Type.OTHER.equals(tournament.getType(getApplicationContext())) &&
                    !ClubTournament.Type.FRIENDLY.equals(tournament.getType(getApplicationContext()))) {
                mClubTournaments.add(tournament);
            }
        }
        Collections.sort(mClubTournaments, mTournamentComparator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {

            LayoutInflater inflater = LayoutInflater.from(this);
            mButtonBar = toolbar.findViewById(R.id.button_bar);
            mButtonBar.removeAllViews();
            View root;
            for (int i = 0; i < mClubTournaments.size(); i++) {

                ClubTournament clubTournament = mClubTournaments.get(i);

                root = inflater.inflate(R.layout.item_toolbar_competition, mButtonBar, false);
                root.setId(getCompetitionViewId(clubTournament));
                ((ImageView) root).setImageDrawable(getTintedDrawable(AppHelper
                        .getTournamentLogoResId(clubTournament.getType(getApplicationContext()))));
                // The first button is rounded on the left, the last on the right, and any in
                // between are square. With a single tournament, i is 0, so it only gets the
                // left-rounded background.
                if (i == 0) {
                    root.setBackgroundResource(R.drawable.bg_rounded_left);
                } else if (i == mClubTournaments.size() - 1) {
                    root.setBackgroundResource(R.drawable.bg_rounded_right);
                } else {
                    root.setBackgroundResource(R.drawable.bg_rounded_center);
                }
                mButtonBar.addView(root);
            }
            // Registered after all buttons are added, so building the bar does not fire selection
            // callbacks.
            mButtonBar.setOnSelectedChangeListener(mOnSelectedChangeListener);
        }
    }

    private void changeCompetition(int compettitionId) {
        // Reset to -1 so the first switchMatch after a reload always replaces the fragment, even
        // if the new list starts at the same index as the old one.
        mPosition = -1;
        // Child 0 is shown while loading; both outcomes of loadData switch to child 1.
        viewSwitcher.setDisplayedChild(0);
        loadData(compettitionId);
        competitionId = compettitionId;
    }

    private void loadData(int compettitionId) {
        // Drops any request still in flight, so a slow response for a previous tournament cannot
        // replace the pager after the user has switched.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getMatches(0, 0, compettitionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Match>>() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        MatchCenterActivity.this.matches = matches;
                        // A new adapter is built for every load, so a tournament change drops the
                        // old list's pages.
                        matchesViewPager.setAdapter(new MatchesWidgetAdapter(getSupportFragmentManager(), matches));
                        int position = getMatchPosition(matches);
                        matchesViewPager.setCurrentItem(position, false);
                        // Fragment transactions are only made while resumed; otherwise the index
                        // is parked in mCurPosition for onResume.
                        if (isResumed) {
                            switchMatch(position);
                        } else mCurPosition = position;
                        viewSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewSwitcher.setDisplayedChild(1);
                    }
                });
    }

    @Override
    public void onDestroy() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
        // A parked index of 0 is not replayed here.
        if (mCurPosition != 0) {
            switchMatch(mCurPosition);
            mCurPosition = 0;
        }
        // The listener is attached only between onResume and onPause, so swipe callbacks cannot
        // replace fragments while the activity is paused.
        matchesViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    protected void onPause() {
        isResumed = false;

        matchesViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        super.onPause();
    }

    /**
     * With a requested id, returns that match's index and clears mMatchId, so later reloads choose
     * by date. With no id, returns the first match less than one day old; a future date gives a
     * negative difference, which also qualifies. Example: matches 30 h ago, 2 h ago and tomorrow
     * give index 1. If nothing qualifies but the last match is finished, returns the last index,
     * otherwise -1.
     */
    private int getMatchPosition(List<Match> matches) {
        if (matches != null) {
            long currentTimeMillis = System.currentTimeMillis();

            for (int i = 0; i < matches.size(); i++) {
                Match match = matches.get(i);
                if (mMatchId == 0 && currentTimeMillis - match.match_date.getTime() < 86400000L) { // Day
                    return i;
                }
                if (match.match_id == mMatchId) {
                    mMatchId = 0;
                    return i;
                }
            }
            if (!matches.isEmpty() && matches.get(matches.size() - 1).isFinished())
                return matches.size() - 1;
        }
        return -1;
    }

    /**
     * Same id lookup as getMatchPosition, but it falls back to index 0 when the match is not in
     * the loaded list.
     */
    private int setPositionByMatch(Match match) {
        if (matches != null)
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).match_id == match.match_id) {
                    mMatchId = 0;
                    return i;
                }
            }
        return 0;
    }

    /**
     * FRIENDLY, OTHER and any unknown type share the championship id. getTournamentTypeById
     * reverses this mapping, so cup, UCL and Europa League round-trip, and the others come back as
     * CHAMPIONSHIP.
     */
    public int getCompetitionViewId(ClubTournament clubTournament) {
        switch (clubTournament.getType(getApplicationContext())) {
            case DFB_POKAL:
                return R.id.tournament_id_cup;
            case UCL:
                return R.id.tournament_id_ucl;
            case LEAGUE_EUROPE:
                return R.id.tournament_id_league_europe;
            case FRIENDLY:
            case CHAMPIONSHIP:
            case OTHER:
            default:
                return R.id.tournament_id_championship;
        }
    }

    public ClubTournament.Type getTournamentTypeById(final int id) {
        switch (id) {
            case R.id.tournament_id_cup:
                return ClubTournament.Type.DFB_POKAL;
            case R.id.tournament_id_league_europe:
                return ClubTournament.Type.LEAGUE_EUROPE;
            case R.id.tournament_id_ucl:
                return ClubTournament.Type.UCL;
            case R.id.tournament_id_championship:
            default:
                return ClubTournament.Type.CHAMPIONSHIP;
        }
    }

    private int mPosition;

    protected void switchMatch(int position) {
        // Comparing with mPosition skips a rebuild when the pager settles again on the match
        // already shown.
        if (mPosition != position) {
            mPosition = position;
            Match match = ((MatchesWidgetAdapter) matchesViewPager.getAdapter()).getMatch(position);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.match_fragment_container,
                            getMatchDetailFragment(match))
                    .commit();
        }

    }

    /**
     * Replaces the fragment before moving the pager; the pager jump is not animated, and a match
     * missing from the list sends the pager to index 0.
     */
    public void switchMatch(Match match) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.match_fragment_container, getMatchDetailFragment(match))
                .commit();
        int position = setPositionByMatch(match);
        matchesViewPager.setCurrentItem(position, false);
    }

    public Fragment getMatchDetailFragment(Match match) {
        // Every detail fragment gets the same push flag and start page taken from the launch
        // intent.
        return MatchDetailFragment.newInstance(match, isFromPush, mPages);
    }

    private Drawable getTintedDrawable(int drawableResId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableResId));
        // The selected state is listed first because the empty state set matches any state; in
        // reverse order every icon would stay white. Selected icons are tinted app_black and
        // unselected ones app_white.
        ColorStateList states = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected}, new int[]{}
        }, new int[]{
                ContextCompat.getColor(this, R.color.app_black),
                ContextCompat.getColor(this, R.color.app_white)
        });
        DrawableCompat.setTintList(drawable, states);
        return drawable;
    }

    @Override
    public void onPageChanged(MatchDetailFragment.Page page) {
        // Stored before the banner refresh so getAdPageResourceId sees the page just reported.
        currentPage = page;
        showBannerAndToaster();
    }

    @Override
    protected int getBaseToolbarLayoutId() {
        return R.layout.toolbar_match_center;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_match_center;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_center;
    }
}
