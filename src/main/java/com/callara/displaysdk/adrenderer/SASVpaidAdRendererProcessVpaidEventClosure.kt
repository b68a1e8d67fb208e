/*
 * Dispatches one VPAID event, named by its type string, to the matching process method on the
 * renderer, passing the event value where that method takes one. Each instance carries a single
 * event and acts only when invoked as a suspending callback; the scope argument is unused.
 */
package com.callara.displaysdk.adrenderer

import kotlinx.coroutines.CoroutineScope

internal class SASVpaidAdRendererProcessVpaidEventClosure(
    private val eventType: String?,
    private val renderer: SASVpaidAdRenderer,
    private val eventValue: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Matching is exact and case-sensitive, so a null or unknown type falls through with no
        // effect, as AdStarted does. For AdClickThru a blank value such as "  " becomes null
        // before it reaches the renderer.
        when (eventType) {
            "AdClickThru" -> renderer.processAdClickThruEvent(
                eventValue.ifBlank { null }
            )

            "sasCurrentTime" -> renderer.processAdCurrentTimeEvent(eventValue)
            "AdDurationChange" -> renderer.processAdDurationChangeEvent(eventValue)
            "AdError" -> renderer.processAdErrorEvent(eventValue)
            "AdLoaded" -> renderer.processAdLoadedEvent()
            "AdPlaying" -> renderer.processAdPlayingEvent()
            "AdPaused" -> renderer.processAdPausedEvent()
            "AdSkipped" -> renderer.processAdSkippedEvent()
            "AdStarted" -> {
                // Nothing to do for this event
            }

            "AdImpression" -> renderer.performImpressionTasks()
            "AdVideoStart" -> renderer.processAdVideoStartEvent()
            "AdVideoFirstQuartile" -> renderer.processAdFirstQuartileEvent()
            "AdVideoMidpoint" -> renderer.processAdMidPointEvent()
            "AdVideoThirdQuartile" -> renderer.processAdThirdQuartileEvent()
            "AdVideoComplete" -> renderer.processAdCompleteEvent()
            "AdVolumeChange" -> renderer.processAdVolumeChange(eventValue)
        }
    }
}
