/*
 * Up-navigation screen that shows a WebPagesFragment for the handle given in the launch intent.
 * The ad page id is also read from the intent. It pads the toolbar for the top system inset and
 * sizes a spacer to the bottom inset.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.WebPagesFragment;

public class WebPageActivity extends BaseFckUpActivity {

    private static final String EXTRA_AD_PAGE_ID = "ad_page_id";
    public static final String EXTRA_HANDLE = "handle";

    public static Intent getLaunchIntent(Context context, String handle, int adPageId) {
        return new Intent(context, WebPageActivity.class).putExtra(EXTRA_HANDLE, handle).putExtra(EXTRA_AD_PAGE_ID, adPageId);
    }

    @Override
    public int getAdPageResourceId() {
        // Returns 0 when the intent carries no ad page id.
        return getIntent().getIntExtra(EXTRA_AD_PAGE_ID, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_portrait;
    }

    @Override
    protected void onSystemInsetsReceived(Insets insets) {
        super.onSystemInsetsReceived(insets);
        findViewById(R.id.toolbar_container).setPadding(0, insets.top, 0, 0);
        View bottomPadding = findViewById(R.id.nav_bar);
        ViewGroup.LayoutParams layoutParams = bottomPadding.getLayoutParams();
        // The nav_bar spacer is made exactly as tall as the bottom system inset.
        layoutParams.height = insets.bottom;
        bottomPadding.setLayoutParams(layoutParams);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing handle extra passes null to the fragment.
        WebPagesFragment fragment = WebPagesFragment.newInstance(getIntent().getStringExtra(EXTRA_HANDLE));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.web_fragment_container, fragment)
                .commit();
    }

    @Override
    public int getNavBarColor() {
        return ContextCompat.getColor(this, R.color.app_black);
    }
}
