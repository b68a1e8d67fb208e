package com.callara.displaysdk.coresdkdisplay.components.remoteconfig

/**
 * Fetches the remote configuration of a site.
 */
interface SCSRemoteConfigManagerInterface {
    /**
     * Fetches the configuration of [siteId] in the background and tells the listener.
     */
    fun fetchRemoteConfiguration(siteId: Int, forceFetch: Boolean)
}
