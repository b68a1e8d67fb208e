/*
 * Waits one second, then logs and destroys the given web view handler, suspending rather than
 * blocking the caller.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adrenderer.util.SASWebViewHandler
import com.callara.displaysdk.util.SASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Destroys the web view after a one second delay.
 */
internal class SASHtmlAdRendererOnDestroyClosure1x1(private val webViewHandler: SASWebViewHandler) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is in milliseconds; if the scope is cancelled during it, onDestroy is never
        // reached.
        delay(1000)
        SASLog.logDebug("SASHtmlAdRenderer", "open measurement destroying webview!")
        webViewHandler.onDestroy()
    }
}
