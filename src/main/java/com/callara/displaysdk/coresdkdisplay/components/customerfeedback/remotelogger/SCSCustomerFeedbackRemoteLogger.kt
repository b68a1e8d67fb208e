/*
 * Declares a logger that is given its end point, then sends messages, each with a list of log
 * nodes.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode

/**
 * Logs the feedback given on ads.
 */
interface SCSCustomerFeedbackRemoteLogger {
    fun setLoggerEndPoint(loggerEndPoint: String)

    fun log(message: String, nodes: List<SCSLogNode>)
}
