/*
 * Turns a VAST inline ad's viewability and video tracking events into SDK tracking event lists,
 * which mergeAds appends to the ad it builds. Viewability keeps only events that resolve to
 * VIEWABLE, while video tracking reads only the first linear creative.
 */
package com.callara.displaysdk.vast

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdInline
import com.callara.displaysdk.tracking.video.SASVideoTrackingEvent
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEvent

internal fun SCSVastAdInline.getViewabilityTrackingEvents(): List<SASViewabilityTrackingEvent> {
    val viewabilityTrackingEvents: MutableList<SASViewabilityTrackingEvent> = mutableListOf()
    for (viewabilityEvent in viewabilityEvents) {
        // Any event whose name does not resolve to VIEWABLE is dropped, so an ad without one
        // yields an empty list.
        if (SCSConstants.ViewabilityEvent.VIEWABLE == SCSConstants.ViewabilityEvent.enumValueFromEventName(
                viewabilityEvent.eventName
            )
        ) {
            val eventName = viewabilityEvent.eventName
            val eventUrl = viewabilityEvent.eventUrl

            // Mimic the default MRC viewable tracking
            val isFromVastAttribute = true
            // These values are fixed here, 2000 ms at 50% on screen, not read from the VAST.
            val timerTriggerMillis = 2000L
            val surfaceOnScreenRatio = 0.5
            viewabilityTrackingEvents.add(
                SASViewabilityTrackingEvent(eventName = eventName,
                    url = eventUrl,
                    isFromVastAttribute = isFromVastAttribute,
                    timerTriggerMillis = timerTriggerMillis,
                    surfaceOnScreenRatio = surfaceOnScreenRatio)
            )
        }
    }
    return viewabilityTrackingEvents
}

internal fun SCSVastAdInline.getVideoTrackingEvents(): List<SASVideoTrackingEvent> {
    val videoTrackingEvents: MutableList<SASVideoTrackingEvent> = mutableListOf()
    // A missing creative or null tracking list leaves the result empty; only names in either
    // constant set are kept.
    linearCreatives.firstOrNull()?.trackingEventList?.asSequence()?.filter {
        Constants.consumableEventSet.contains(it.eventName)
                || Constants.nonConsumableEventSet.contains(it.eventName)
    }?.forEach {
        // firesOnce is true for consumable names, so names found only in the non-consumable set
        // stay repeatable.
        videoTrackingEvents.add(
            SASVideoTrackingEvent(
                eventName = it.eventName,
                url = it.eventUrl,
                firesOnce = Constants.consumableEventSet.contains(it.eventName),
                progress = -1
            )
        )
    }
    return videoTrackingEvents
}
