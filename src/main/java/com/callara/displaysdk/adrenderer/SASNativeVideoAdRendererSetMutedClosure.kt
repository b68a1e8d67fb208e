package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.util.deferredtask.SASDeferredTask

import kotlinx.coroutines.CoroutineScope

/**
 * Sets the muted state of a SASNativeVideoAdRenderer.
 *
 * @param isMuted The new muted state.
 * @param trackEvents A Boolean indicating whether mute events should be tracked.
 */
internal class SASNativeVideoAdRendererSetMutedClosure(
    private val isMuted: Boolean,
    private val renderer: SASNativeVideoAdRenderer,
    private val trackEvents: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val volumeChangeEvent: SCSConstants.VideoEvent = if (isMuted) {
            // Muting sets the volume to 0. Unmuting always restores full volume 1, not any earlier
            // level.
            renderer.exoPlayer.volume = 0f
            SCSConstants.VideoEvent.MUTE
        } else {
            renderer.exoPlayer.volume = 1f
            SCSConstants.VideoEvent.UNMUTE
        }

        renderer.muteController?.isMuted = isMuted

        // Captured now so a later deferred run still reports when the change happened.
        val currentTime = renderer.exoPlayer.currentPosition

        if (trackEvents) {
            // Nothing is reported when there is no measurement session for the video frame. The
            // volume read here is the 0 or 1 just set.
            renderer.openMeasurementManager.getSession(renderer.videoLayersController.videoFrameLayout)
                ?.onVolumeChange(renderer.exoPlayer.volume)
            // The task stays pending until a lifecycle controller is available
            renderer.deferredTaskExecutor.addTask(SASDeferredTask {
                val adLifecycleController = renderer.adLifecycleController
                if (adLifecycleController != null) {
                    adLifecycleController.onVideoEvent(volumeChangeEvent, currentTime)
                    true
                } else {
                    false
                }
            })
        }
    }
}
