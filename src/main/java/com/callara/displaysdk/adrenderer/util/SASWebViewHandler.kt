package com.callara.displaysdk.adrenderer.util

import android.view.View

/**
 * Interface that defines the API to handle WebView from an external class / file.
 */
internal interface SASWebViewHandler {

    /**
     * Returns the instance of the [WebView] that this handler works with.
     */
    val webView: View

    /**
     * Returns the default base URL of the [webView].
     */
    val defaultWebViewBaseUrl: String?

    /**
     * Returns the function used to intercept URL loading, if any.
     */
    val urlLoadingInterceptor: ((url: String) -> Boolean)?

    /**
     * Asynchronously loads the specified URL into the [webView].
     *
     * @param url The URL of the resource to load.
     */
    suspend fun loadUrl(url: String)

    /**
     * Asynchronously loads a HTML markup into the [webView].
     *
     * @param baseUrl The URL to be used as the base for resolving relative URLs within the HTML content.
     * @param htmlMarkup The HTML content to load into the WebView.
     */
    suspend fun loadDataWithBaseUrl(baseUrl: String?, htmlMarkup: String)

    /**
     * Asynchronously executes the given JavaScript code within the [webView].
     *
     * @param script The JavaScript code to execute.
     * @return The result of the JavaScript execution.
     */
    suspend fun evaluateJavascript(script: String): String

    /**
     * Called when the calling view is destroyed.
     */
    fun onDestroy()
}
