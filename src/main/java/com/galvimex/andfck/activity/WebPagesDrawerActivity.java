/*
 * Shows a web page, picked by a handle string from the launch intent, inside the drawer layout.
 * The same handle sets the page loaded into the fragment, the drawer menu item reported by
 * getCurrentMenuId, the ad page resource, and the analytics screen logged once in initViews.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.WebPagesFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class WebPagesDrawerActivity extends BaseFckDrawerActivity {

    /**
     * Intent key for the page handle; getLaunchIntent writes it and initViews, getCurrentMenuId
     * and getAdPageResourceId each read it back.
     */
    public static final String EXTRA_HANDLE = "extra_handle";

    public static Intent getLaunchIntent(final Context context, final String handle) {
        return new Intent(context, WebPagesDrawerActivity.class)
                .putExtra(EXTRA_HANDLE, handle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        final WebPagesFragment fragment = WebPagesFragment.newInstance(getIntent().getStringExtra(EXTRA_HANDLE));
        getSupportFragmentManager().beginTransaction().replace(R.id.web_fragment_container, fragment).commit();
        String handle = getIntent().getStringExtra(EXTRA_HANDLE);
        if (handle != null) {
            // Only "Datenschutz_mobile" is tracked as the privacy screen; any other non-null
            // handle, not only "Impressum_mobile", is tracked as the imprint screen, and a null
            // handle tracks nothing.
            if ("Datenschutz_mobile".equals(handle)) {
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/datenschutz");
            } else {
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/impressum");
            }
        }
    }

    @Override
    public int getCurrentMenuId() {
        String handle = getIntent().getStringExtra(EXTRA_HANDLE);
        if (handle != null) {
            switch (handle) {
                case "Impressum_mobile":
                    return R.id.menu_credits;
                case "Datenschutz_mobile":
                    return R.id.menu_confidential;
            }
        }
        // Reached for a null handle or any handle other than the two known ones, so no menu id is
        // matched.
        return 0;
    }

    @Override
    protected int getAdPageResourceId() {
        String handle = getIntent().getStringExtra(EXTRA_HANDLE);
        if (handle != null) {
            switch (handle) {
                case "Datenschutz_mobile":
                    return R.string.ad_page_id_confidential;
            }
        }
        // Every handle except "Datenschutz_mobile", null included, falls back to the credits ad
        // page.
        return R.string.ad_page_id_credits;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_page;
    }
}
