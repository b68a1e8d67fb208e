package com.callara.displaysdk.coresdkdisplay.util.cachemanager

/**
 * Keeps string properties across runs.
 */
internal interface SCSPropertyCacheManager {
    fun getString(key: String, fallback: String?): String?

    fun setString(key: String, value: String?)
}
