package com.callara.displaysdk.coresdkdisplay.util.logging

/**
 * Tells a [SCSLog] which levels to write.
 */
fun interface SCSLogDataSource {
    /**
     * Asked on every log call, so its answer may change at run time.
     */
    fun isLoggingEnabled(level: SCSLog.Level): Boolean
}
