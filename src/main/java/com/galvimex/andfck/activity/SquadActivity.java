/*
 * Shows a football squad split into four position tabs in a ViewPager, using data loaded once from
 * the remote squad API. initViews binds the views and sets an adapter that has no data yet, then
 * starts loadData. The Single's result arrives on the main thread and goes to
 * SquadPagerAdapter.setData, which rebuilds the pages and lets the ViewSwitcher show child 1. Page
 * selections are logged as analytics screens, and the request's disposable is released before each
 * new load and on destroy.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.PlayerListFragment;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Locale;

public class SquadActivity extends BaseFckUpActivity {
    private PagerTabStrip pagerTabStrip;
    private ViewPager viewPager;

    private Disposable disposable;
    private ViewSwitcher viewSwitcher;

    /**
     * Registered only between onStart and onStop, so showBannerAndToaster runs for page changes
     * while the activity is started.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showBannerAndToaster();
        }
    };

    /**
     * The intent carries no extras; the squad to show is chosen from preferences in loadData.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SquadActivity.class);
    }


    /**
     * The top inset pads the toolbar container, and the bottom inset becomes the nav_bar view's
     * height; for example, a 48px bottom inset makes nav_bar 48px tall.
     */
    @Override
    protected void onSystemInsetsReceived(Insets insets) {
        super.onSystemInsetsReceived(insets);
        findViewById(R.id.toolbar_container).setPadding(0, insets.top, 0, 0);
        View bottomPadding = findViewById(R.id.nav_bar);
        ViewGroup.LayoutParams layoutParams = bottomPadding.getLayoutParams();
        layoutParams.height = insets.bottom;
        bottomPadding.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_squad;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pagerTabStrip = findViewById(R.id.pager_tab_strip);
        // The casts assume that the strip's children 0 and 2 are TextViews; they are coloured
        // white to match the indicator.
        pagerTabStrip.setTabIndicatorColorResource(R.color.app_white);
        ((TextView) pagerTabStrip.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_white));
        ((TextView) pagerTabStrip.getChildAt(2)).setTextColor(ContextCompat.getColor(this, R.color.app_white));
        viewSwitcher = findViewById(R.id.view_switcher);
        viewPager = findViewById(R.id.tab_view_pager);
        // The adapter starts without a squad, so getCount returns 0 and no pages exist until
        // setData is called.
        viewPager.setAdapter(new SquadPagerAdapter(getApplicationContext(), getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tab index maps to the same names as getPlayerPosition; an index outside 0 to 3
                // leaves null, and nothing is tracked.
                String screenName = null;
                switch (i) {
                    case 0:
                        screenName = "tor";
                        break;
                    case 1:
                        screenName = "abwehr";
                        break;
                    case 2:
                        screenName = "mittelfeld";
                        break;
                    case 3:
                        screenName = "sturm";
                        break;
                }

                if (screenName != null) {
                    // For example, index 2 gives "/der fck/kader/mittelfeld"; Locale.ENGLISH keeps
                    // the formatting independent of the device locale.
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(SquadActivity.this, String.format(Locale.ENGLISH, "/der fck/kader/%s", screenName));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        loadData();
        // ViewPager does not call onPageSelected for the page shown first, so the first tab's
        // screen is tracked here.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, String.format(Locale.ENGLISH, "/der fck/kader/%s", "tor"));
    }

    @Override
    public void onDestroy() {
        // Releases the squad request's disposable before super.onDestroy, the same call loadData
        // makes before it subscribes again.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    private void loadData() {
        // Any earlier subscription is released first, so the field holds at most one pending
        // request.
        SportfiveRxApplication.releaseDisposable(disposable);
        // The championship entry's tournamentId and teamId select which squad the API returns.
        ClubTournament clubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getSquad(clubTournament.tournamentId, clubTournament.teamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SquadContainer>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("zzzz", "getNationalityCountryFlag" + e);
                        // Switches to the same child as on success and shows an error toast; the
                        // adapter keeps zero pages because setData is never called.
                        viewSwitcher.setDisplayedChild(1);
                        Toast.makeText(SquadActivity.this, R.string.error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(SquadContainer squadModel) {
                        Log.d("zzzz", "getNationalityCountryFlag" + squadModel);
                        ((SquadPagerAdapter) viewPager.getAdapter()).setData(squadModel);
                        // setData has already run here, so the pages exist when child 1 becomes
                        // visible.
                        viewSwitcher.setDisplayedChild(1);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks the pager up again by id; it is the same view that initViews stored in the field.
        ViewPager viewPager = ((ViewPager) findViewById(R.id.tab_view_pager));
        // Paired with the removal in onStop so the listener is never added twice across start and
        // stop cycles.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        ViewPager viewPager = ((ViewPager) findViewById(R.id.tab_view_pager));
        viewPager.removeOnPageChangeListener(onPageChangeListener);
    }


    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_squad;
    }

    private class SquadPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * These keys are passed to getSquadPositionsList; tabs 0 to 3 use them in this order.
         */
        public static final String GOALKEEPER = "goalie";
        public static final String DEFENDER = "defenseman";
        public static final String MIDFIELDER = "mid-fielder";
        public static final String FORWARD = "forward";

        private Context appContext;
        /**
         * Null until setData; getCount checks it so that getItem is never reached with a null
         * container.
         */
        private SquadContainer mSquadContainer;

        public SquadPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            // Holds the application context, so the page titles do not keep a reference to the
            // activity.
            appContext = context.getApplicationContext();
        }

        public void setData(SquadContainer mSquadModel) {
            this.mSquadContainer = mSquadModel;
            Log.d("zzzz", "++" + this.mSquadContainer);
            // ViewPager then asks getCount again, which is now 4, and getItemPosition drops every
            // old page.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            // The index picks the position key and tab name; for example, 1 gives the DEFENDER
            // list with "abwehr". The default is not reached while getCount returns 4.
            switch (i) {
                case 0:
                    return PlayerListFragment.newInstance(mSquadContainer.getSquadPositionsList(GOALKEEPER), getPlayerPosition(i));
                case 1:
                    return PlayerListFragment.newInstance(mSquadContainer.getSquadPositionsList(DEFENDER), getPlayerPosition(i));
                case 2:
                    return PlayerListFragment.newInstance(mSquadContainer.getSquadPositionsList(MIDFIELDER), getPlayerPosition(i));
                case 3:
                    return PlayerListFragment.newInstance(mSquadContainer.getSquadPositionsList(FORWARD), getPlayerPosition(i));
                default:
                    return EmptyFragment.newInstance();
            }
        }

        public String getPlayerPosition(int i) {
            switch (i) {
                case 0:
                    return "tor";
                case 1:
                    return "abwehr";
                case 2:
                    return "mittelfeld";
                case 3:
                    return "sturm";
                default:
                    return null;
            }
        }


        @Override
        public int getCount() {
            // Returns 0 until squad data is set, so no page is built from a missing container.
            return mSquadContainer == null ? 0 : 4;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            switch (i) {
                case 0:
                    return appContext.getString(R.string.position_goalkeeper);
                case 1:
                    return appContext.getString(R.string.position_defender);
                case 2:
                    return appContext.getString(R.string.position_midfielder);
                case 3:
                    return appContext.getString(R.string.position_forward);
                default:
                    // Positions outside 0 to 3 fall back to the superclass title.
                    return super.getPageTitle(i);

            }
        }

        // Forces the pages to be rebuilt whenever new squad data is set
        @Override
        public int getItemPosition(Object object) {
            // With FragmentStatePagerAdapter, this makes each page fragment be destroyed and
            // created again by getItem with the new lists.
            return POSITION_NONE;
        }

        /**
         * Maps a tab index to its ad page string resource, and returns 0 for an index outside 0 to
         * 3.
         */
        protected int getAdPageResourceId(int position) {
            switch (position) {
                case 0:
                    return R.string.ad_page_id_goalkeeper;
                case 1:
                    return R.string.ad_page_id_quaterback;
                case 2:
                    return R.string.ad_page_id_halfback;
                case 3:
                    return R.string.ad_page_id_forward;
                default:
                    return 0;
            }
        }
    }
}
