/*
 * Adds the last reported playback position, in seconds, to the variables of viewable and
 * view-count viewability events, on top of the base manager's variables. playbackProgressedToTime
 * stores the position and getVariablesForEvent reads it.
 */
package com.callara.displaysdk.tracking.viewability

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEventFactory
import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSViewabilityTrackingEvent
import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSViewabilityTrackingEventManager
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import kotlin.math.max

/**
 * Implementation of the SASViewabilityTrackingEventManager
 * [eventFactory] A factory of tracking events.
 */
internal class SASViewabilityTrackingEventManagerImpl(
    eventFactory: SCSTrackingEventFactory
) : SCSViewabilityTrackingEventManager(eventFactory, HashMap()),
    SASViewabilityTrackingEventManager {

    /**
     * Last reported playback position in milliseconds. The value -1 means no position has been
     * reported yet, which keeps the extra variable off.
     */
    private var progressTime: Long = -1

    /**
     * @inheritDoc
     */
    override fun getVariablesForEvent(event: SCSViewabilityTrackingEvent): MutableMap<String, String> {
        val variables = super.getVariablesForEvent(event)
        if (progressTime >= 0 && (SCSConstants.ViewabilityEvent.VIEWABLE.toString() == event.getEventName()
                    || SCSConstants.SmartMetric.VIEWCOUNT.toString() == event.getEventName())
        ) {
            // Milliseconds become a decimal seconds string. For example, 2500 gives "2.5".
            variables["num1={0}&"] =
                (max(progressTime, 0L) / 1000.0).toString()
        }
        return variables
    }

    /**
     * @inheritDoc
     */
    override fun playbackProgressedToTime(time: Long) {
        progressTime = time
    }
}
