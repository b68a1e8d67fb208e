package com.callara.displaysdk.coresdkdisplay.util.logging

import android.util.Log

/**
 * Writes a library's logs to logcat, under its [name], for the levels its [dataSource] enables
 * (all of them when [isDebug]).
 */
open class SCSLog(
    private val name: String,
    private val dataSource: SCSLogDataSource,
    private val isDebug: Boolean
) {
    enum class Level { DEBUG, INFO, WARNING, ERROR }

    /**
     * isDebug overrides the data source and enables every level.
     */
    private fun isEnabled(level: Level) = isDebug || dataSource.isLoggingEnabled(level)

    fun logDebug(tag: String, message: String) {
        // The tag goes into the message. The logcat tag is always name.
        if (isEnabled(Level.DEBUG)) Log.d(name, "$tag: $message")
    }

    fun logInfo(message: String) {
        if (isEnabled(Level.INFO)) Log.i(name, message)
    }

    fun logWarning(message: String) {
        if (isEnabled(Level.WARNING)) Log.w(name, message)
    }

    fun logError(message: String) {
        if (isEnabled(Level.ERROR)) Log.e(name, message)
    }

    companion object {
        /**
         * The shared log writes only ERROR messages.
         */
        private val sharedInstance = SCSLog("SCSLibrary", { it == Level.ERROR }, false)

        /**
         * Returns the log of the core library.
         */
        @JvmStatic
        fun getSharedInstance(): SCSLog = sharedInstance
    }
}
