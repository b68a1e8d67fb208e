/*
 * Constructs a SASWebViewHandlerImpl from a context and a URL interceptor, switching to the main
 * dispatcher so that construction runs on the UI thread.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import com.callara.displaysdk.adrenderer.util.SASWebViewHandlerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates the web view handler on the main thread.
 */
internal class SASHtmlAdRendererClosure3 :
    suspend (Context, (String) -> Boolean) -> SASWebViewHandlerImpl {
    override suspend fun invoke(
        context: Context,
        urlLoadingInterceptor: (String) -> Boolean
    ): SASWebViewHandlerImpl =
        withContext(Dispatchers.Main) {
            // The suspended caller resumes on its own dispatcher with this handler.
            SASWebViewHandlerImpl(context, urlLoadingInterceptor)
        }
}
