/*
 * Sends a COMPLETE video event, with the player's current position, to the lifecycle controller
 * given to the constructor. Only the player is read from the renderer.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import kotlinx.coroutines.CoroutineScope

internal class SASNativeVideoAdRendererExoPlayerListenerOnPlaybackStateChangedClosure1x1x1x1(
        private val lifecycleController: SASAdLifecycleController,
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {
            lifecycleController.onVideoEvent(SCSConstants.VideoEvent.COMPLETE, exoPlayer.currentPosition)
        }
    }
}
