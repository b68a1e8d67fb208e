/*
 * Reports an ad click for the given URL to the renderer's lifecycle controller, and does nothing
 * when no controller is set.
 */
package com.callara.displaysdk.adrenderer

import kotlinx.coroutines.CoroutineScope

internal class SASHtmlAdRendererRenderAdNewWebViewHandlerClosure1x1(
    private val renderer: SASHtmlAdRenderer,
    private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        renderer.adLifecycleController?.onAdClicked(url)
    }
}
