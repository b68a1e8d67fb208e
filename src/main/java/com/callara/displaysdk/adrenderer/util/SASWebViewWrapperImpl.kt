/*
 * Wraps one platform WebView set up for ad content, exposes it as a plain View, and passes client,
 * loading, script and teardown calls straight to it. The WebView is created with the wrapper, so
 * every call acts on that same instance.
 */
package com.callara.displaysdk.adrenderer.util

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * SASWebViewWrapper implementation using an android native [WebView].
 */
internal class SASWebViewWrapperImpl(context: Context) : SASWebViewWrapper {

    private val internalWebView = WebView(context).apply {

        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true

        settings.domStorageEnabled = true

        // Lets media in the loaded content start playing without waiting for a user tap.
        settings.mediaPlaybackRequiresUserGesture = false

        // Both scroll bars are turned off just below, so only the scrolling itself stays.
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    override val webView: View = internalWebView

    override fun setWebViewClient(webViewClient: WebViewClient) {
        internalWebView.webViewClient = webViewClient
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?,
        htmlMarkup: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        internalWebView.loadDataWithBaseURL(baseUrl, htmlMarkup, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String) {
        internalWebView.loadUrl(url)
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>) {
        internalWebView.evaluateJavascript(script, callback)
    }

    /**
     * Destroys the single shared WebView, so it is the last call this wrapper expects.
     */
    override fun onDestroy() {
        internalWebView.destroy()
    }
}
