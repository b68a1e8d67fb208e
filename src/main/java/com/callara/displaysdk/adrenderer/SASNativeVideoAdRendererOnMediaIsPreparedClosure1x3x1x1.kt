/*
 * Run as a coroutine block, it reports the LOADED video event to the given lifecycle controller,
 * stamped with the player's current playback position.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants

import kotlinx.coroutines.CoroutineScope

/**
 * Notifies the SASAdLifecycleController that the video is loaded.
 */
internal class SASNativeVideoAdRendererOnMediaIsPreparedClosure1x3x1x1(
    private val adLifecycleController: SASAdLifecycleController,
    private val renderer: SASNativeVideoAdRenderer,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The position is read when the block executes, not when the closure is built.
        adLifecycleController.onVideoEvent(SCSConstants.VideoEvent.LOADED, renderer.exoPlayer.currentPosition)
    }
}
