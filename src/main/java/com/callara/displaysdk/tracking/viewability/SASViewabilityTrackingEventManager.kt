package com.callara.displaysdk.tracking.viewability

import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus

/**
 * Fires the viewability pixels of an ad from its viewability updates.
 */
internal interface SASViewabilityTrackingEventManager {
    fun startViewabilityTracking()

    fun stopViewabilityTracking()

    fun viewabilityUpdated(viewability: SCSViewabilityStatus)

    /**
     * For video ads, the current playback position, reported as playback advances.
     */
    fun playbackProgressedToTime(time: Long)
}
