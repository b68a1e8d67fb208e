/*
 * Waits 500 ms before calling the renderer's onMediaIsPrepared.
 */
package com.callara.displaysdk.adrenderer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x3(
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {

            // define a minimum preparation time
            val minimumDurationInMs = 500L
            // delay suspends without blocking the thread. If the coroutine is cancelled during the
            // wait, onMediaIsPrepared is not called.
            delay(minimumDurationInMs)
            onMediaIsPrepared()
        }
    }
}
