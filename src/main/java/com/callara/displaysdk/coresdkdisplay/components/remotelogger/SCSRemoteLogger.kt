/*
 * Filters logs by a minimum level and writes the kept ones to the core library's shared log at
 * debug level instead of sending them. Callers call generateLog first, which gives null below the
 * minimum, and pass a non-null result to log.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog

/**
 * The remote logger of this build: it sends nothing and writes the logs it is given to the debug log instead.
 */
open class SCSRemoteLogger(private var endPoint: String, private val token: String) : SCSRemoteLoggerInterface {

    /**
     * Only ERROR logs are generated until setMinimumLogLevel lowers this.
     */
    private var minimumLogLevel = SCSRemoteLog.LogLevel.ERROR

    override fun updateSamplingRates(debugRate: Int, infoRate: Int, warningRate: Int, errorRate: Int) {
        // every generated log is written
    }

    override fun setMinimumLogLevel(logLevel: SCSRemoteLog.LogLevel) {
        minimumLogLevel = logLevel
    }

    override fun updateEndPoint(endPoint: String) {
        this.endPoint = endPoint
    }

    /**
     * Compares enum order: with the minimum at WARNING, WARNING and ERROR logs are built and DEBUG
     * and INFO give null.
     */
    override fun generateLog(
        message: String,
        logLevel: SCSRemoteLog.LogLevel,
        category: String,
        exception: Throwable?,
        nodes: List<SCSLogNode>
    ): SCSRemoteLog? =
        if (logLevel >= minimumLogLevel) SCSRemoteLog(message, logLevel, category, exception, nodes) else null

    override fun log(log: SCSRemoteLog, additionalNodes: List<SCSLogNode>?) {
        // Extra nodes follow the log's own nodes, each written as name=json and joined with
        // commas.
        val nodes = (log.nodes + additionalNodes.orEmpty()).joinToString { "${it.name}=${it.jsonObject}" }
        // The line shows only when the shared log enables the DEBUG level.
        SCSLog.getSharedInstance().logDebug("SCSRemoteLogger", "[$token] ${log.level} ${log.category}: ${log.message} $nodes")
    }
}
