package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager

/**
 * Gives the tracking events a tracking event manager works on.
 */
interface SCSTrackingEventFactory {
    /**
     * The interface fixes no order and no uniqueness for the list.
     */
    fun getTrackingEvents(): List<SCSTrackingEvent>
}
