package com.callara.displaysdk.coresdkdisplay.components.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode

/**
 * Sends logs to a remote end point.
 */
interface SCSRemoteLoggerInterface {
    /**
     * Sets the sampling rate of each level (1: every log is sent).
     */
    fun updateSamplingRates(debugRate: Int, infoRate: Int, warningRate: Int, errorRate: Int)

    /**
     * Below this level, generateLog returns null.
     */
    fun setMinimumLogLevel(logLevel: SCSRemoteLog.LogLevel)

    fun updateEndPoint(endPoint: String)

    /**
     * Returns the log to send, or null when its level is not logged.
     */
    fun generateLog(
        message: String,
        logLevel: SCSRemoteLog.LogLevel,
        category: String,
        exception: Throwable?,
        nodes: List<SCSLogNode>
    ): SCSRemoteLog?

    fun log(log: SCSRemoteLog, additionalNodes: List<SCSLogNode>?)
}
