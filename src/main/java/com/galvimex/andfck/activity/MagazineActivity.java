/*
 * Drawer screen for the magazine list that marks the magazine menu entry, supplies its own layout
 * and ad page id, and logs a screen view each time it is created.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class MagazineActivity extends BaseFckDrawerActivity {

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, MagazineActivity.class);
	}

	@Override
	public int getCurrentMenuId() { return R.id.menu_magazine; }

	@Override
	protected int getLayoutId() { return R.layout.activity_magazine; }

	@Override
	protected int getAdPageResourceId() {
		return R.string.ad_page_id_magazine_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sent after super.onCreate, so the activity is set up before the screen view is tracked.
		FirebaseAnalyticsUtils.INSTANCE.trackScreen(this,
				"/sonstiges/stadionmagazin/index");

	}
}
