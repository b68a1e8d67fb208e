/*
 * Builds the web view handler for a VPAID ad on the main dispatcher and hands it the URL-loading
 * interceptor. It paints the web view black before returning the handler to the suspending caller.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.graphics.Color
import com.callara.displaysdk.adrenderer.util.SASWebViewHandlerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SASVpaidAdRendererClosure :
    suspend (Context, (url: String?) -> Boolean) -> SASWebViewHandlerImpl {

    override suspend fun invoke(
        context: Context,
        urlLoadingInterceptor: (url: String?) -> Boolean
    ): SASWebViewHandlerImpl {
        // Creating the handler touches Android views, so the work moves to the main thread
        // whatever dispatcher the caller is on.
        return withContext(Dispatchers.Main) {
            SASWebViewHandlerImpl(context, urlLoadingInterceptor).apply {
                webView.setBackgroundColor(Color.BLACK)
            }
        }
    }
}
