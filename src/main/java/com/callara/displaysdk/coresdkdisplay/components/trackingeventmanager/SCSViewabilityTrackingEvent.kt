package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager

/**
 * A tracking event fired once the ad has been visible long enough.
 */
interface SCSViewabilityTrackingEvent : SCSTrackingEvent {
    /**
     * Returns the time in ms the ad must stay visible.
     */
    fun getEventExpositionTime(): Long

    /**
     * Returns the visible part of the ad (0 to 1) it takes.
     */
    fun getEventArea(): Double
}
