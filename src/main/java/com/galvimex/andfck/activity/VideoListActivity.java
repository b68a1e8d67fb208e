/*
 * Drawer screen whose content comes entirely from its layout. It only supplies the layout, the
 * highlighted drawer menu item and the ad page id.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andfck.R;

public class VideoListActivity extends BaseFckDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, VideoListActivity.class);
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_fck_tv;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_video;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list;
    }
}
