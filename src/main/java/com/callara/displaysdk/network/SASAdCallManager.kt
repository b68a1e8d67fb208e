/*
 * Declares a suspending contract that runs one ad call from request details, remote config and a
 * logger, returning a String.
 */
package com.callara.displaysdk.network

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

internal interface SASAdCallManager {
    suspend fun performAdCall(
        adRequestInfo: SASAdRequestInfo,
        remoteConfig: SCSRemoteConfig,
        remoteLoggerManager: SASRemoteLoggerManager
    ): String
}
