/*
 * Settings screen in the drawer: supplies its layout, menu entry and ad page id to
 * BaseFckDrawerActivity.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class SettingsActivity extends BaseFckDrawerActivity {

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every onCreate, so a recreated activity records the screen again.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/einstellungen");
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_settings;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_settings;
    }


}
