/*
 * Holds one remote log entry with its level, category, optional exception and the nodes sent with
 * it.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode

/**
 * A log entry for the remote logger.
 */
class SCSRemoteLog(
    val message: String,
    val level: LogLevel,
    val category: String,
    val exception: Throwable?,
    val nodes: List<SCSLogNode>
) {
    /**
     * Declared from least to most severe, and level filters compare this order.
     */
    enum class LogLevel { DEBUG, INFO, WARNING, ERROR }
}
