package com.callara.displaysdk.vast

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants

/**
 * Reports a VAST error: calls the ad's error pixels and logs it.
 */
internal interface SASVastErrorHandler {
    /**
     * errorPixels may be null. vastXml may not.
     */
    fun fireError(vastError: SCSVastConstants.VastError, errorPixels: List<String>?, vastXml: String)
}
