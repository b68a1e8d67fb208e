/*
 * Forwards a VAST error, with its URL and XML, to an optional remote logger.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants

object SCSRemoteLogUtils {
    /**
     * Logs [vastError] to [remoteLogger], when there is one.
     */
    @JvmStatic
    fun logVastError(remoteLogger: SCSVastErrorRemoteLogger?, vastError: SCSVastConstants.VastError, vastUrl: String?, vastXml: String?) {
        // With a null logger the error is dropped, and null URL or XML pass through unchanged.
        remoteLogger?.logVastError(vastError, vastUrl, vastXml)
    }
}
