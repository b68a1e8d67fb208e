package com.callara.displaysdk.model

import com.callara.displaysdk.tracking.video.SASVideoTrackingEvent
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEvent

/**
 * The part of an ad that the ad lifecycle needs: its pixels, click-through URL and tracking events.
 */
data class SASBaseAd(
    val impressionPixelUrls: List<String>,
    val adLoadedPixelUrls: List<String>?,
    val clickPixelUrls: List<String>?,
    val clickThroughUrl: String?,
    val viewabilityTrackingEvents: List<SASViewabilityTrackingEvent>?,
    val videoTrackingEvents: List<SASVideoTrackingEvent>?
) {
    /**
     * A null impression pixel list becomes an empty list, so impressionPixelUrls is never null.
     * Every other field is passed on as it is and may stay null.
     */
    companion object {
        /**
         * Creates the base ad of the given [ad].
         */
        fun createBaseAd(ad: SASAd) = SASBaseAd(
            impressionPixelUrls = ad.impressionPixelUrls ?: listOf(),
            adLoadedPixelUrls = ad.adLoadedPixelUrls,
            clickPixelUrls = ad.clickPixelUrls,
            clickThroughUrl = ad.clickThroughUrl,
            viewabilityTrackingEvents = ad.viewabilityTrackingEvents,
            videoTrackingEvents = ad.videoTrackingEvents
        )
    }
}
