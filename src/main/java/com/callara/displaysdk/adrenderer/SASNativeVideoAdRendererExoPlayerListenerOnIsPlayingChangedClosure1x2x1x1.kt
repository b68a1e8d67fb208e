/*
 * Reports the video's start: an impression and a START event go to the lifecycle controller, then
 * the same go to the open measurement session for the video frame, if one exists.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import kotlinx.coroutines.CoroutineScope

internal class SASNativeVideoAdRendererExoPlayerListenerOnIsPlayingChangedClosure1x2x1x1(
        private val lifecycleController: SASAdLifecycleController,
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {
            lifecycleController.onImpression()
            lifecycleController.onVideoEvent(SCSConstants.VideoEvent.START, exoPlayer.currentPosition)
            openMeasurementManager.getSession(videoLayersController.videoFrameLayout)?.apply {
                onImpression()
                // ExoPlayer gives the duration in milliseconds, so 30000 becomes 30.0 seconds
                // here. The whole block is skipped when getSession returns null.
                onVideoStart(videoDuration = exoPlayer.duration / 1000F, videoPlayerVolume = exoPlayer.volume)
            }
        }
    }
}
