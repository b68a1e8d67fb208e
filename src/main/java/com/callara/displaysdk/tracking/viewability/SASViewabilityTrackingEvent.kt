package com.callara.displaysdk.tracking.viewability

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSViewabilityTrackingEvent

/**
 * The class that represents a viewability event.
 *
 * @property name       The event name.
 * @property pixelUrl   The event url.
 * @property consumable true if the event is called once.
 * @property duration   The time in ms the ad must stay visible.
 * @property percent    The visible part of the ad (0 to 1) it takes.
 */
data class SASViewabilityTrackingEvent(
    private val name: String,
    private val pixelUrl: String,
    private val consumable: Boolean,
    private val duration: Long,
    private val percent: Double
) : SCSViewabilityTrackingEvent {
    override fun getEventName(): String = name

    override fun getEventUrl(): String = pixelUrl

    /**
     * When true, the event is meant to fire once only.
     */
    override fun isEventConsumable(): Boolean = consumable

    /**
     * The time the ad must stay visible, in milliseconds.
     */
    override fun getEventExpositionTime(): Long = duration

    /**
     * A fraction from 0 to 1, not a percentage: 0.5 means half the ad must be visible.
     */
    override fun getEventArea(): Double = percent
}
