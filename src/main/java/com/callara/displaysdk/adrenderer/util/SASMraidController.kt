package com.callara.displaysdk.adrenderer.util

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.util.SASConstants

/**
 * Talks MRAID with the creative: pushes its environment and state, runs its mraid:// commands.
 */
internal interface SASMraidController {
    fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController)

    /**
     * Values exposed to the creative through its MRAID environment.
     */
    fun setMraidEnv(sdkVersion: String, appId: String, ifa: String, limitAdTracking: Boolean, coppa: Boolean)

    fun notifyMraidReady()

    /**
     * The renderer calls this before closing the ad view.
     */
    fun notifyCloseEvent()

    fun viewabilityUpdated(viewabilityStatus: SCSViewabilityStatus)

    /**
     * Runs [url] when it is an mraid:// command and returns true, else returns false.
     */
    fun processMraidCommand(url: String): Boolean

    fun setPlacementType(placementType: SASConstants.Mraid.PlacementType)

    fun setCurrentAppOrientation(orientation: SASConstants.Mraid.Orientation, isLocked: Boolean)

    /**
     * Sizes and positions are in dp; the renderer converts them from px before calling.
     */
    fun setScreenSize(width: Int, height: Int)

    fun setMaxSize(width: Int, height: Int)

    fun setCurrentPosition(x: Int, y: Int, width: Int, height: Int)

    fun setDefaultPosition(x: Int, y: Int, width: Int, height: Int)
}
