/*
 * Suspending callback that reports a LOADED video event to the ad lifecycle controller, tagged
 * with the renderer's playback position as read when the callback runs, not when it was created.
 */
package com.callara.displaysdk.adrenderer

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import kotlinx.coroutines.CoroutineScope

internal class SASVpaidAdRendererProcessAdLoadedEventClosure2x1x1(
    private val controller: SASAdLifecycleController,
    private val renderer: SASVpaidAdRenderer
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        controller.onVideoEvent(SCSConstants.VideoEvent.LOADED, renderer.currentPosition)
    }
}
