package com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager

/**
 * Hears the viewability changes of a tracked view.
 */
interface SCSViewabilityManagerListener {
    /**
     * SCSViewabilityManager calls this on every check, whether or not the status changed.
     */
    fun onViewabilityStatusChange(viewabilityStatus: SCSViewabilityStatus)
}
