/*
 * Wraps the web view behind a small interface: the view itself, its client, loading of markup or
 * of a URL, running JavaScript with a result callback, and teardown.
 */
package com.callara.displaysdk.adrenderer.util

import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebViewClient

/**
 * Wraps the web view an HTML ad is shown in.
 */
internal interface SASWebViewWrapper {
    val webView: View

    fun setWebViewClient(webViewClient: WebViewClient)

    fun loadDataWithBaseURL(baseUrl: String?, htmlMarkup: String, mimeType: String?, encoding: String?, historyUrl: String?)

    fun loadUrl(url: String)

    fun evaluateJavascript(script: String, callback: ValueCallback<String>)

    fun onDestroy()
}
