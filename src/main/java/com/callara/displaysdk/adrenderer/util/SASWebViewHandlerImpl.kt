/*
 * Turns web view loading into suspend calls that return only once the page has finished or failed.
 * Client callbacks send null for success, or an Exception for an error on the URL being loaded,
 * into a rendezvous channel. The load methods suspend on that channel and rethrow any error. The
 * channel is closed after the first load's result is received. JavaScript evaluation uses a
 * separate channel for each call.
 */
package com.callara.displaysdk.adrenderer.util

import android.content.Context
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SASWebViewHandlerImpl(context: Context,
                                     override val urlLoadingInterceptor: ((String) -> Boolean)? = null,
                                     private val webViewWrapper: SASWebViewWrapper = SASWebViewWrapperImpl(context)) : SASWebViewHandler{

    override val webView: View = webViewWrapper.webView

    /**
     * Capacity 0 makes each send suspend until a load method calls receive, so a callback result
     * is handed straight to the waiting caller.
     */
    internal val rendezVousChannel = Channel<Exception?>(0)
    private var lastLoadedUrl: String? = null

    override val defaultWebViewBaseUrl = "https://sdk.displayads.example/"

    init {
        webViewWrapper.setWebViewClient(object: WebViewClient() {

            /* In case no error is detected during the rendering,
            we signal the end of it with no error */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Unconfined starts the send on the callback's thread; the send then suspends
                // until a receiver arrives.
                CoroutineScope(Dispatchers.Unconfined).launch {
                    try {
                        // Once the channel is closed after a load, send throws, and the catch
                        // drops the extra signal.
                        rendezVousChannel.send(null)
                    } catch (e: Exception) {
                        // continue
                    }
                }
            }

            /* In case an error is detected during the rendering,
               we caught it and use it to signal the end of the rendering */
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                // Only errors for the URL passed to the last load end the wait; failures of other
                // resources on the page are ignored.
                if (lastLoadedUrl == request?.url.toString()) {
                    val msg = error?.description?.toString() ?: "unknown error"
                    handleError(msg)
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (lastLoadedUrl == request?.url.toString()) {
                    val msg = errorResponse?.reasonPhrase ?: "unknown error"
                    handleError(msg)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    // Returning true stops the web view from navigating. With no interceptor, or a
                    // null request, navigation goes ahead.
                    return urlLoadingInterceptor?.invoke(request.url.toString()) ?: false
                }
                return false
            }
        })
    }

    private fun handleError(description: String) {
        CoroutineScope(Dispatchers.Unconfined).launch {
            try {
                rendezVousChannel.send(Exception(description))
            } catch (e: Exception) {
                // continue
            }
        }
    }

    override suspend fun loadDataWithBaseUrl(baseUrl: String?, htmlMarkup: String) {
        // The web view is driven on the main thread. lastLoadedUrl is set before loading so that
        // error callbacks can compare against it.
        withContext(Dispatchers.Main) {
            lastLoadedUrl = baseUrl
            webViewWrapper.loadDataWithBaseURL(baseUrl, htmlMarkup, "text/html", "UTF-8", null)
        }
        try {
            // A null result means the page finished; an Exception from handleError is rethrown to
            // the caller.
            rendezVousChannel.receive()?.let { throw it }
        } finally {
            // Closing the channel makes any later callback's send fail, and that failure is
            // caught.
            rendezVousChannel.close()
        }
    }

    override suspend fun loadUrl(url: String) {
        withContext(Dispatchers.Main){
            lastLoadedUrl = url
            webViewWrapper.loadUrl(url)
        }
        try {
            rendezVousChannel.receive()?.let { throw it }
        } finally {
            rendezVousChannel.close()
        }
    }

    override suspend fun evaluateJavascript(script: String): String {
        // A channel for each call keeps the results of concurrent evaluations apart.
        val internalChannel = Channel<String>(0)
        CoroutineScope(Dispatchers.Main).launch {
            webViewWrapper.evaluateJavascript(script) {
                CoroutineScope(Dispatchers.Default).launch {
                    // The callback runs on the main thread, so the blocking send is moved off it
                    // onto Default.
                    internalChannel.send(it!!)
                }
            }
        }
        return internalChannel.receive()
    }

    override fun onDestroy() {
        webViewWrapper.onDestroy()
    }
}
