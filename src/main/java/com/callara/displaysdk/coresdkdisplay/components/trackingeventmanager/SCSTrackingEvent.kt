package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager

/**
 * A tracking event: a pixel URL to call when the named event happens.
 */
interface SCSTrackingEvent {
    /**
     * For video events this is a VideoEvent toString value, such as "firstQuartile".
     */
    fun getEventName(): String

    fun getEventUrl(): String

    /**
     * Returns true when the event is called only once.
     */
    fun isEventConsumable(): Boolean
}
