package com.callara.displaysdk.tracking.video

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSVideoTrackingEvent

/**
 * The class that represents a video event.
 *
 * @property eventName          The event name.
 * @property eventUrl           The event url.
 * @property isConsumable       true if the event is consumable, false otherwise (default is false).
 * @property eventOffset        The event offset (default is -1).
 */
data class SASVideoTrackingEvent(
    private val eventName: String,
    private val eventUrl: String,
    private val isConsumable: Boolean = false,
    private val eventOffset: Long = -1
) : SCSVideoTrackingEvent {
    /**
     * As a data class, equality and hashCode use all four fields, so events differing only in
     * offset or consumability are distinct.
     */
    override fun getEventName(): String {
        return eventName
    }

    override fun getEventUrl(): String {
        return eventUrl
    }

    override fun isEventConsumable(): Boolean {
        return isConsumable
    }

    override fun getEventOffset(): Long {
        return eventOffset
    }
}
