/*
 * Tells the renderer's video close controller that playback is paused at the player's current
 * position, as one suspend block that takes a CoroutineScope.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.uicomponent.closebutton.SASVideoCloseController
import kotlinx.coroutines.CoroutineScope

internal class SASNativeVideoAdRendererExoPlayerListenerOnIsPlayingChangedClosure1x1(
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {
            videoCloseController.onPlaybackProgressToTime(
                    SASVideoCloseController.PlaybackStatus.PAUSED, exoPlayer.currentPosition)
        }
    }
}
