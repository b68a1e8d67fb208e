/*
 * Declares the web content operations the ad renderer relies on, exposing the view only as a plain
 * View for layout.
 */
package com.callara.displaysdk.adrenderer

import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebViewClient

internal interface SASWebViewWrapper {
    fun getWebView(): View
    fun setWebViewClient(webViewClient: WebViewClient)
    fun loadDataWithBaseURL(baseUrl: String?, htmlMarkup: String, mimeType: String?, encoding: String?, historyUrl: String?)
    fun loadUrl(url: String)
    fun evaluateJavascript(script: String, callback : ValueCallback<String>)
    /**
     * Releases the web view; no other method should be called afterwards.
     */
    fun onDestroy()
}
