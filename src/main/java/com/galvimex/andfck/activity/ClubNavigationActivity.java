/*
 * Drawer screen that lists clubs in a vertical RecyclerView backed by a fresh ClubListAdapter, and
 * records a screen view under its own analytics path. It loads nothing itself, and the adapter is
 * given no data here.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.ClubListAdapter;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class ClubNavigationActivity extends BaseFckDrawerActivity {

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, ClubNavigationActivity.class);
    }

    @Override
    protected void initViews() {
        super.initViews();
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ClubListAdapter());
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/der fck");
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_club;
    }

    @Override
    protected int getAdPageResourceId() {
        // Uses the portrait ad page string, unlike the calendar and news screens, which use the
        // news one.
        return R.string.ad_page_id_potrait;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_navigation;
    }
}
