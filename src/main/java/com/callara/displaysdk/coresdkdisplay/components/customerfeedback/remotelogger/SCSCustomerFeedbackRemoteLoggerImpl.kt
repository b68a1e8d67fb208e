/*
 * Sends customer feedback logs through a remote logger, which by default is built with a fixed
 * intake endpoint and token. On construction the wrapped logger is set to keep every log level, so
 * INFO entries are never filtered out. The endpoint can be swapped later, and each log call builds
 * an entry from the message and nodes before forwarding it.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLog
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLogger
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteLoggerInterface
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode

class SCSCustomerFeedbackRemoteLoggerImpl(
    private val remoteLogger: SCSRemoteLoggerInterface = SCSRemoteLogger(
        endPoint = "https://browser-http-intake.logs.datadoghq.eu/v1/input/<CLIENT_TOKEN>?&service=ad-display-feedback&ddtags=adFeedback&ddsource=displaysdk",
        token = "displaysdk"
    )
) : SCSCustomerFeedbackRemoteLogger {

    init {
        // set sample rate to 100% for all log levels
        remoteLogger.updateSamplingRates(1, 1, 1, 1)
        // set minimum log level to debug
        remoteLogger.setMinimumLogLevel(SCSRemoteLog.LogLevel.DEBUG)
    }



    /**
     * Replaces the endpoint on the wrapped logger, so later log calls go to the new address.
     */
    override fun setLoggerEndPoint(loggerEndPoint: String) {
        remoteLogger.updateEndPoint(loggerEndPoint)
    }

    override fun log(message: String, nodes: List<SCSLogNode>) {
        // generateLog may return null, in which case nothing is sent; otherwise the INFO entry
        // carrying adFeedback and the given nodes is forwarded.
        remoteLogger.generateLog(message, SCSRemoteLog.LogLevel.INFO, "adFeedback", null, nodes)?.let {
            remoteLogger.log(it, null)
        }
    }
}
