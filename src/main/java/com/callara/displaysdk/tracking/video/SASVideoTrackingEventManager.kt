package com.callara.displaysdk.tracking.video

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants

/**
 * Fires the video tracking pixels of an ad.
 */
internal interface SASVideoTrackingEventManager {
    /**
     * Called for each video event, with the playback time at which it happened.
     */
    fun trackVideoEvent(videoEvent: SCSConstants.VideoEvent, time: Long)
}
