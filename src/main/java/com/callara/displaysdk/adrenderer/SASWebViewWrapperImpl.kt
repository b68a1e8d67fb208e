/*
 * Backs the wrapper with a single WebView built from the given context and configured once at
 * construction, so every load runs with JavaScript, DOM storage and autoplaying media enabled;
 * each interface method forwards straight to that one instance.
 */
package com.callara.displaysdk.adrenderer

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient

@SuppressLint("SetJavaScriptEnabled")
internal class SASWebViewWrapperImpl(context: Context) : SASWebViewWrapper {
    private val internalWebView = WebView(context)

    /**
     * Typed as View so callers can add it to a layout but must use the wrapper methods to load or
     * script it.
     */
    private val webView : View = internalWebView

    init {
        internalWebView.settings.javaScriptEnabled = true
        internalWebView.settings.loadWithOverviewMode = true
        internalWebView.settings.domStorageEnabled = true
        // Lets ad media start playing without a user tap.
        internalWebView.settings.mediaPlaybackRequiresUserGesture = false
    }

    override fun getWebView() = webView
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

    override fun onDestroy() {
        internalWebView.destroy()
    }
}
