/*
 * Declares one suspending call that turns an ad request, the site's remote configuration and a
 * remote logger into a parsed ad response.
 */
package com.callara.displaysdk.adprovider

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.network.SASAdRequestInfo
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager

/**
 * Gets the ads for a request from the ad server.
 */
internal interface SASAdProvider {
    suspend fun loadAd(
        adRequestInfo: SASAdRequestInfo,
        remoteConfig: SCSRemoteConfig,
        remoteLoggerManager: SASRemoteLoggerManager
    ): SASAdResponse
}
