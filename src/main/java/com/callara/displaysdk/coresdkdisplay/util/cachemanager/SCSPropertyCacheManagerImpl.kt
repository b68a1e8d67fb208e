/*
 * Reads and writes string properties in the app's default SharedPreferences, fetching that store
 * from the context on every call.
 */
package com.callara.displaysdk.coresdkdisplay.util.cachemanager

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * This implementation of [SCSPropertyCacheManager] interface relies on [SharedPreferences]
 */
internal class SCSPropertyCacheManagerImpl(private val context: Context) : SCSPropertyCacheManager {

    override fun getString(key: String, fallback: String?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback)
    }

    override fun setString(key: String, value: String?) {
        val sharedPreferencesEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        sharedPreferencesEditor.putString(key, value)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getString already sees the value.
        sharedPreferencesEditor.apply()
    }
}
