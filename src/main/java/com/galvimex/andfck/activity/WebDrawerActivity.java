/*
 * Drawer screen that hosts a WebFragment for the URL passed in the launch intent, optionally
 * tagged with the drawer menu item it belongs to. The menu id chooses both the analytics screen
 * name and, for feedback, the ad page id. Back first steps through the web view's history before
 * leaving the screen.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.WebFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

import java.util.Locale;

public class WebDrawerActivity extends BaseFckDrawerActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_MENU_ID = "param_menu_id";
    private WebView mWebView;

    public static Intent getLaunchIntent(Context context, String url, int menuId) {
        return new Intent(context, WebDrawerActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_MENU_ID, menuId);
    }

    public static Intent getLaunchIntent(Context context, String url) {
        return new Intent(context, WebDrawerActivity.class).putExtra(EXTRA_URL, url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_drawer;
    }

    @Override
    public int getCurrentMenuId() {
        // Returns 0 when the activity was launched through the two-argument getLaunchIntent. That
        // matches no case below, so no screen is logged and the base ad id is used.
        return getIntent().getIntExtra(EXTRA_MENU_ID, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Using replace keeps the container at one web fragment even if initViews runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_fragment_container, WebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL)))
                .commit();
        String url = getIntent().getStringExtra(EXTRA_URL);
        String screenName = null;
        switch (getCurrentMenuId()) {
            case R.id.menu_video:
                screenName = "/sonstiges/fck tv";
                break;
            case R.id.menu_game_tips:
                // The game tips and cashless payments items both log under the feedback path,
                // followed by the raw URL.
                screenName = String.format(Locale.ENGLISH, "/sonstiges/feedback/%s", url);
                break;
            case R.id.menu_news_letter:
                screenName = String.format(Locale.ENGLISH, "/sonstiges/newsletter/%s", url);
                break;
            case R.id.menu_cashless_payments:
                screenName = String.format(Locale.ENGLISH, "/sonstiges/feedback/%s", url);
                break;
        }
        if (screenName != null) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, screenName);
        }
    }

    @Override
    protected int getAdPageResourceId() {
        switch (getCurrentMenuId()) {
            case R.id.menu_feedback:
                return R.string.ad_page_id_feedback;
            default:
                return super.getAdPageResourceId();
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up a view with id webview each time back is pressed. If it is absent or has no
        // history, back falls through to the normal behavior.
        mWebView = findViewById(R.id.webview);
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }
}
