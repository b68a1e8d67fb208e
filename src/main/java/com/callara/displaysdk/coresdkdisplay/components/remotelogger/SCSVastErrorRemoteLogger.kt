package com.callara.displaysdk.coresdkdisplay.components.remotelogger

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants

/**
 * A remote logger that VAST errors are logged to.
 */
interface SCSVastErrorRemoteLogger {
    /**
     * Either vastUrl or vastXml may be null.
     */
    fun logVastError(vastError: SCSVastConstants.VastError, vastUrl: String?, vastXml: String?)
}
