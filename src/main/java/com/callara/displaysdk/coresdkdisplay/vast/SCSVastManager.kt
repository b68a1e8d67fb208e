/*
 * Builds the default VAST macro map, with a timestamp and a cache buster taken from the same
 * instant.
 */
package com.callara.displaysdk.coresdkdisplay.vast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * VAST helpers.
 */
object SCSVastManager {
    /**
     * Returns the VAST 4 macros (without brackets) the SDK fills in tracking URLs.
     */
    @JvmStatic
    fun generateDefaultVastMacrosMap(
        appBundle: String?,
        partnerName: String,
        partnerVersion: String,
        iabFrameworks: String?
    ): MutableMap<String, String> {
        // One clock read, so TIMESTAMP and CACHEBUSTING agree.
        val now = System.currentTimeMillis()
        // Locale.US keeps the digits ASCII. CACHEBUSTING is the last 8 digits of the ms clock,
        // zero-padded: 1234567890123 gives 67890123, and 5 gives 00000005. The map is mutable so
        // callers can add their own macros.
        return mutableMapOf(
            "TIMESTAMP" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date(now)),
            "CACHEBUSTING" to (now % 100_000_000).toString().padStart(8, '0'),
            "OMIDPARTNER" to "$partnerName/$partnerVersion"
        ).apply {
            // Optional macros are left out rather than set to an empty value.
            appBundle?.let { put("APPBUNDLE", it) }
            iabFrameworks?.let { put("APIFRAMEWORKS", it) }
        }
    }
}
