/*
 * Shows a three-tab pager of embedded web pages for tickets, fan shop and VIP tickets, whose
 * addresses come from a remote list of custom fields. initViews starts one asynchronous request.
 * On success the matching keys are picked out, and on failure none are. Either way initViewPager
 * then builds the adapter, ties the tabs to the pager and registers analytics for tab changes. Any
 * tab whose address was not found falls back to a built-in constant in ShopsPagesAdapter.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.WebFragment;
import com.galvimex.andsportfive.fragment.EmptyFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.andsportfive.bo.RadioData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class ShopActivity extends BaseFckDrawerActivity {

    /**
     * Subscription for the custom-field request, held so it can be released before a repeat
     * request and when the activity is destroyed, so that no late result tries to build the pager
     * afterwards.
     */
    private Disposable disposable;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShopActivity.class);
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_shop;
    }

    @Override
    protected void onDestroy() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_shop;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Releases any earlier request first, so a second initViews call does not leave two
        // callbacks both building the pager.
        SportfiveRxApplication.releaseDisposable(disposable);
        // Results are moved to the main thread because both callbacks end up touching views.
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getCustomFields()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CustomFieldsContainer>() {
                    @Override
                    public void onError(Throwable e) {
                        // Failure still builds the pager: passing null for all three addresses
                        // makes every tab use its built-in fallback.
                        initViewPager(null, null, null);
                    }

                    @Override
                    public void onSuccess(CustomFieldsContainer customFieldsContainer) {
                        String ticketsUrl = null, shopUrl = null, vipUrl = null;
                        List<RadioData> customFieldsModels = customFieldsContainer.getCustomFieldsModels();
                        // Each entry is checked against all three keys. If a key appears more than
                        // once the later value wins, and a key that never appears leaves its
                        // variable null.
                        for (RadioData customFieldsModel : customFieldsModels) {
                            if (TextUtils.equals(customFieldsModel.getKey(), "fck_tickets"))
                                ticketsUrl = customFieldsModel.getValue();
                            if (TextUtils.equals(customFieldsModel.getKey(), "fck_shop"))
                                shopUrl = customFieldsModel.getValue();
                            if (TextUtils.equals(customFieldsModel.getKey(), "fck_vip_tickets"))
                                vipUrl = customFieldsModel.getValue();
                        }
                        initViewPager(ticketsUrl, shopUrl, vipUrl);
                    }
                });
    }

    private void initViewPager(String ticketsUrl, String shopUrl, String vipUrl) {
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter is only set once the request has finished, so the pager has no pages until
        // then.
        viewPager.setAdapter(new ShopsPagesAdapter(getApplicationContext(), getSupportFragmentManager(), ticketsUrl, shopUrl, vipUrl));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // The shop screen as a whole is logged once, when the pager is built.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/shop/shop");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                String screenName = null;
                // Maps the tab index to an analytics path. The paths embed the constant fallback
                // addresses, not the ones loaded at runtime. Any other index leaves screenName
                // null and nothing is logged.
                switch (i) {
                    case ShopsPagesAdapter.TYPE_TICKETS:
                        screenName = String.format("/shops/tickets/%s", ShopsPagesAdapter.TICKETS_URL);
                        break;
                    case ShopsPagesAdapter.TYPE_FANSHOP:
                        screenName = String.format("/shops/merchandising/%s", ShopsPagesAdapter.FANSHOP_URL);
                        break;
                    case ShopsPagesAdapter.TYPE_VIP:
                        screenName = String.format("/shops/vip/%s", ShopsPagesAdapter.VIP_URL);
                        break;
                }
                if (screenName != null) {
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(ShopActivity.this, screenName);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The pager does not report its starting page through onPageSelected, so the tickets tab
        // that opens by default is logged here.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, String.format("/shops/tickets/%s", ShopsPagesAdapter.TICKETS_URL));
    }

    /**
     * Fixed three-page adapter. The TYPE_ constants are the page positions and also the switch
     * cases used by the activity's tracking listener.
     */
    public class ShopsPagesAdapter extends FragmentPagerAdapter {

        public static final int TYPE_TICKETS = 0;
        public static final int TYPE_FANSHOP = 1;
        public static final int TYPE_VIP = 2;
        public static final String TICKETS_URL = "http://tickets.club.example/";
        public static final String FANSHOP_URL = "https://shop.club.example/";
        public static final String VIP_URL = "https://vip.club.example/?utm_source=club&utm_medium=app&utm_campaign=custom";

        /**
         * Has to match the TYPE_ cases; any position beyond them is served by EmptyFragment with
         * the default title.
         */
        public static final int ITEMS_COUNT = 3;
        private Context mContext;
        private final String ticketsUrl;
        private final String shopUrl;
        private final String vipUrl;

        public ShopsPagesAdapter(Context context, FragmentManager fm, String ticketsUrl, String shopUrl, String vipUrl) {
            super(fm);
            // Only the application context is kept, which is enough for looking up tab titles.
            mContext = context.getApplicationContext();
            this.ticketsUrl = ticketsUrl;
            this.shopUrl = shopUrl;
            this.vipUrl = vipUrl;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TYPE_TICKETS:
                    // A null address means the key was missing or the request failed. For example,
                    // with ticketsUrl null, page 0 loads TICKETS_URL.
                    return WebFragment.newInstance(ticketsUrl == null ? TICKETS_URL : ticketsUrl);
                case TYPE_FANSHOP:
                    return WebFragment.newInstance(shopUrl == null ? FANSHOP_URL : shopUrl);
                case TYPE_VIP:
                    return WebFragment.newInstance(vipUrl == null ? VIP_URL : vipUrl);
            }
            return EmptyFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TYPE_TICKETS:
                    return mContext.getString(R.string.ticketing);
                case TYPE_FANSHOP:
                    return mContext.getString(R.string.fanshop);
                case TYPE_VIP:
                    return mContext.getString(R.string.vip_tickets);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public int getCount() {
            return ITEMS_COUNT;
        }
    }
}
