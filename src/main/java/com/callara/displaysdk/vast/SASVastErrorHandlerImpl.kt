/*
 * Reports a VAST error in two ways: it calls any error pixel URLs with the error's code through a
 * pixel manager, then sends the error and its XML to a remote logger.
 */
package com.callara.displaysdk.vast

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLogUtils
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSVastErrorRemoteLogger
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManager
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastConstants

internal class SASVastErrorHandlerImpl(
    private val vastErrorRemoteLogger: SCSVastErrorRemoteLogger,
    private val pixelManager: SCSPixelManagerInterface = SCSPixelManager.getSharedInstance(null)
) : SASVastErrorHandler {

    override fun fireError(
        vastError: SCSVastConstants.VastError,
        errorPixels: List<String>?,
        vastXml: String
    ) {
        // A null or empty pixel list skips only the pixel call; the remote log below still runs.
        if (!errorPixels.isNullOrEmpty()) {
            SCSUtil.callErrorPixels(errorPixels, vastError.vastErrorCode, pixelManager)
        }

        SCSRemoteLogUtils.logVastError(
            vastErrorRemoteLogger,
            vastError,
            null,
            vastXml
        )
    }
}
