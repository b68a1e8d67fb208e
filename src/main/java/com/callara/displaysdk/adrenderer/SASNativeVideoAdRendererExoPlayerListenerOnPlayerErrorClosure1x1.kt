/*
 * Delivers a player error to the renderer's renderAdRendezVous channel from a coroutine. If that
 * send throws, it reports a general VAST linear error instead, so the failure is still tracked.
 */
package com.callara.displaysdk.adrenderer

import androidx.media3.common.PlaybackException

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants

import kotlinx.coroutines.CoroutineScope

/**
 * Forwards a player error to the render rendezvous channel, firing a VAST error if that fails.
 */
internal class SASNativeVideoAdRendererExoPlayerListenerOnPlayerErrorClosure1x1(
    private val renderer: SASNativeVideoAdRenderer,
    private val error: PlaybackException,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Suspends until the channel accepts the error; on a closed channel, send throws.
            renderer.renderAdRendezVous.send(error)
        } catch (e: Exception) {
            // When vastMarkup is null, no error pixel is fired and the exception is dropped.
            renderer.nativeVideoAd.vastMarkup?.let { vastMarkup ->
                renderer.vastErrorHandler.fireError(
                    SCSVastConstants.VastError.VAST_LINEAR_ERROR_GENERAL,
                    renderer.nativeVideoAd.vastErrorPixelUrls,
                    vastMarkup
                )
            }
        }
    }
}
