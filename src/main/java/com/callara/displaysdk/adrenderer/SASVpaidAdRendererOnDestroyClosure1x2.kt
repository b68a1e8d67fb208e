/*
 * Suspending callback that waits one second, logs a debug message, then destroys the wrapped web
 * view handler; the scope argument is not used.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adrenderer.util.SASWebViewHandler
import com.callara.displaysdk.util.SASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SASVpaidAdRendererOnDestroyClosure1x2(
    private val webViewWrapper: SASWebViewHandler
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this wait, delay throws and onDestroy is never
        // reached.
        delay(1_000)
        SASLog.logDebug("SASVpaidAdRenderer", "open measurement destroying webview!")
        webViewWrapper.onDestroy()
    }
}
