/*
 * Runs one tick of playback progress reporting. It passes the current position to the layers,
 * lifecycle, progress bar and close controllers. Then it fires each pending quartile event once
 * that point is reached, and drops it from the map.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.uicomponent.closebutton.SASVideoCloseController
import kotlinx.coroutines.CoroutineScope

internal class SASNativeVideoAdRendererProgressMonitorTaskRunClosure(
        private val renderer: SASNativeVideoAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(renderer) {
            // This is the fraction of the video played; for example, 15000 ms of 30000 ms gives
            // 0.5. It is compared with the quartile map's keys.
            val currentPlaybackPercentage = exoPlayer.currentPosition / exoPlayer.duration.toDouble()
            videoLayersController.onProgressMonitorTick(progressMonitorTaskPeriod)
            adLifecycleController?.playbackProgressedToTime(exoPlayer.currentPosition)
            progressBarController?.progressToTime(exoPlayer.currentPosition)
            videoCloseController.onPlaybackProgressToTime(
                    SASVideoCloseController.PlaybackStatus.PLAYING,
                    exoPlayer.currentPosition)
            // report reached quartiles if any
            quartilesMap
                    .filterKeys { it <= currentPlaybackPercentage }
                    .forEach { (quartile, videoEvent) ->
                        adLifecycleController?.onVideoEvent(videoEvent, exoPlayer.currentPosition)
                        // filterKeys returns a new map, so removing here does not disturb the
                        // loop. A removed quartile is never reported again on later ticks.
                        quartilesMap.remove(quartile)

                        openMeasurementManager.getSession(videoLayersController.videoFrameLayout)?.apply {
                            // Only these three events reach the measurement session. Any other
                            // event in the map goes to the lifecycle controller alone.
                            when (videoEvent) {
                                SCSConstants.VideoEvent.FIRST_QUARTILE -> onVideoFirstQuartile()
                                SCSConstants.VideoEvent.MIDPOINT -> onVideoMidPoint()
                                SCSConstants.VideoEvent.THIRD_QUARTILE -> onVideoThirdQuartile()
                                else -> Unit
                            }
                        }
                    }
        }
    }
}
