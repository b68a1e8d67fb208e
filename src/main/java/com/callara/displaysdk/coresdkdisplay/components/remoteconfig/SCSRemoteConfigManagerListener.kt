package com.callara.displaysdk.coresdkdisplay.components.remoteconfig

/**
 * Hears the outcome of a remote configuration fetch.
 */
interface SCSRemoteConfigManagerListener {
    /**
     * Receives the configuration once a fetch succeeds.
     */
    fun onConfigurationFetched(remoteConfiguration: SCSRemoteConfig)

    fun onConfigurationFetchFailed(e: Exception)
}
