/*
 * newInstance puts the URL and the swipe and deactivation flags into the arguments bundle, and
 * onViewCreated reads them back. onViewCreated gives the WebView JavaScript and DOM storage, plus
 * a client that keeps http and https pages in the view and turns the refresh spinner on and off as
 * each page starts and finishes. A pull on the layout reloads the page. On first creation the URL
 * from the arguments is loaded; after recreation the WebView state that onSaveInstanceState wrote
 * into the bundle is restored instead.
 */
package com.galvimex.andfck.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

/**
 * A web page in a WebView ({@code R.id.webview}, the activities go back in its history), with
 * pull to refresh when enabled. Links other than web pages open in their app.
 */
public class WebFragment extends NetcoDataFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_ENABLE_SWIPE = "enable_swipe";
    private static final String ARG_DEACTIVATION = "deactivation";

    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static WebFragment newInstance(final String url) {
        return newInstance(url, true, false);
    }

    /**
     * Arguments are used rather than fields, so the values survive the system recreating the
     * fragment.
     */
    public static WebFragment newInstance(final String url, final boolean enableSwipe, final boolean deactivation) {
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_ENABLE_SWIPE, enableSwipe);
        args.putBoolean(ARG_DEACTIVATION, deactivation);
        final WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mWebView = view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                final Uri uri = Uri.parse(url);
                // Returning false lets the WebView load http and https itself. Any other scheme,
                // such as mailto or tel, goes to an ACTION_VIEW intent instead.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    return false;
                }
                // If no app can take the link, the exception is swallowed and the tap does
                // nothing. Either way true tells the WebView not to load it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    // no app for this link
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The checks cover a layout without swipe_refresh_layout, where findViewById
                // returns null.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        if (mSwipeRefreshLayout != null) {
            AppHelper.initSwipeRefresh(mSwipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mWebView.reload();
                }
            });
            // Set after initSwipeRefresh so the argument decides whether pulling is allowed. It
            // defaults to true when the key is missing.
            mSwipeRefreshLayout.setEnabled(requireArguments().getBoolean(ARG_ENABLE_SWIPE, true));
        }

        // Restoring the saved state brings back the page history after recreation, instead of
        // reloading the start URL.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(requireArguments().getString(ARG_URL));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mWebView is still null if state is saved before onViewCreated has run.
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }
}
