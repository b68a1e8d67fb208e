/*
 * Shows a WebFragment for a URL from the launch intent inside an up-navigation activity. The
 * factories store the URL, a swipe flag and either an ad page resource id or a deactivation flag;
 * initViews and getAdPageResourceId read them back with defaults (swipe true, deactivation false,
 * ad page 0). Back presses step through the web view's history before leaving, and system insets
 * pad the toolbar and size a nav bar view.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.graphics.Insets;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.WebFragment;

public class WebUpActivity extends BaseFckUpActivity {

    public static final String EXTRA_URL = "url";
    private static final String EXTRA_ENABLE_SWIPE = "extra_enable_swipe";
    private static final String EXTRA_DEACTIVATION = "extra_deactivation";
    public static final String EXTRA_ADPAGERESOURCEID = "adPageResourceId";

    /**
     * Shortcut that always enables swipe.
     */
    public static Intent getLaunchIntent(final Context context, final String url, final int adPageResourceId) {
        return getLaunchIntent(context, url, true, adPageResourceId);
    }

    public static Intent getLaunchIntent(
            final Context context,
            final String url,
            final boolean enableSwipe,
            final int adPageResourceId
    ) {
        return new Intent(context, WebUpActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_ENABLE_SWIPE, enableSwipe)
                .putExtra(EXTRA_ADPAGERESOURCEID, adPageResourceId);
    }

    /**
     * This overload stores no ad page id, so getAdPageResourceId returns its default of 0 for
     * activities started this way.
     */
    public static Intent getLaunchIntent(
            final Context context,
            final String url,
            final boolean enableSwipe,
            final boolean deactivation
    ) {
        return new Intent(context, WebUpActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_ENABLE_SWIPE, enableSwipe)
                .putExtra(EXTRA_DEACTIVATION, deactivation);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Missing extras fall back to swipe enabled and deactivation off, matching the defaults of
        // the first factory.
        final WebFragment fragment = WebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL),
                getIntent().getBooleanExtra(EXTRA_ENABLE_SWIPE, true), getIntent().getBooleanExtra(EXTRA_DEACTIVATION, false));
        getSupportFragmentManager().beginTransaction().replace(
                R.id.web_fragment_container, fragment
        ).commit();
    }

    @Override
    protected int getAdPageResourceId() {
        return getIntent().getIntExtra(EXTRA_ADPAGERESOURCEID, 0);
    }

    @Override
    protected void onSystemInsetsReceived(Insets systemInsets) {
        super.onSystemInsetsReceived(systemInsets);
        // The toolbar and nav bar are looked up by id each time and only touched when found, so a
        // layout without them is left alone.
        View toolbarView = findViewById(R.id.web_fragment_toolbar);
        if (toolbarView != null) {
            // Top inset becomes top padding so the toolbar content sits below the status bar.
            toolbarView.setPadding(0, systemInsets.top, 0, 0);
        }
        View navigationBar = findViewById(R.id.nav_bar);
        if (navigationBar != null) {
            ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
            // The nav bar view is sized to exactly the bottom inset; a 48 px bottom inset gives a
            // 48 px tall view.
            layoutParams.height = systemInsets.bottom;
            navigationBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_up;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history; only when there is none, or no web view is
        // found, does the activity handle back normally.
        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // detach all views from the window's decor view
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.removeAllViews();
        super.finish();
    }

}
