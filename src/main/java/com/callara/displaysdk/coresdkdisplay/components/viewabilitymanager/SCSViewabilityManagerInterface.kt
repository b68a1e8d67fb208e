package com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager

/**
 * Tracks the viewability of a view.
 */
interface SCSViewabilityManagerInterface {
    /**
     * In SCSViewabilityManager, calling this while already tracking has no effect.
     */
    fun startViewabilityTracking()

    fun stopViewabilityTracking()
}
