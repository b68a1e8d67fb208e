package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager

/**
 * A tracking event of a video, possibly fired at a playback offset.
 */
interface SCSVideoTrackingEvent : SCSTrackingEvent {
    /**
     * Returns the playback offset in ms at which the event fires, or a negative value.
     */
    fun getEventOffset(): Long
}
