/*
 * Tracks video events by turning a playback time into a progress variable. The event and that
 * variable then go to the inherited SCSVideoTrackingEventManager.trackVideoEvent. The macros it
 * adds are the default VAST set, built from the app package name, the fixed SDK name "Callara",
 * the library version and the IAB frameworks string.
 */
package com.callara.displaysdk.tracking.video

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEventFactory
import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSVideoTrackingEventManager
import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastManager
import com.callara.displaysdk.util.SASLibraryInfo
import com.callara.displaysdk.util.SASLibraryInfoInterface

internal class SASVideoTrackingEventManagerImpl(
    eventFactory: SCSTrackingEventFactory,
    private val iabFrameworksString: String?,
    private val sasLibraryInfo: SASLibraryInfoInterface = SASLibraryInfo,
    private val appBundle: String? = SCSUtil.getLastKnownApplicationContext()?.let {
        SCSAppUtil.getSharedInstance(it).packageName
    }
) : SCSVideoTrackingEventManager(eventFactory, HashMap()), SASVideoTrackingEventManager {

    override fun trackVideoEvent(
        videoEvent: SCSConstants.VideoEvent,
        time: Long
    ) {
        trackVideoEvent(videoEvent, getVariables(time))
    }

    // The version is read from sasLibraryInfo on every call, so an injected
    // SASLibraryInfoInterface sets the reported version.
    override fun getAdditionalMacros(): MutableMap<String, String> {
        return SCSVastManager.generateDefaultVastMacrosMap(
            appBundle,
            "Callara",
            sasLibraryInfo.version,
            iabFrameworksString
        )
    }

    private fun getVariables(time: Long): Map<String, String> {
        val variables: MutableMap<String, String> = HashMap()
        // Progress is sent in seconds, or -1 when the time is unknown
        val videoProgress: String = if (time >= 0) {
            (time / 1000.0).toString()
        } else {
            "-1"
        }
        // The time is treated as milliseconds: 2500 gives "2.5", 0 gives "0.0", and any negative
        // time gives "-1".
        variables["num1={[eventValue]}"] = videoProgress

        return variables
    }
}
