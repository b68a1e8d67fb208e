/*
 * Tells the renderer's video close controller that the video has ended, as a suspend block that
 * takes a CoroutineScope.
 */
package com.callara.displaysdk.adrenderer

import kotlinx.coroutines.CoroutineScope

internal class SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x2(
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {
            videoCloseController.onVideoEnded()
        }
    }
}
