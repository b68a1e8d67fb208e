/*
 * Declares the suspending contract for fetching a remote configuration for one site ID.
 */
package com.callara.displaysdk.remoteconfig

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig

interface SASRemoteConfigManager {

    /**
     * Fetch the remote configuration asynchronously.
     */
    suspend fun getRemoteConfig(siteId: Long): SCSRemoteConfig

}
