package com.callara.displaysdk.coresdkdisplay.util

/**
 * A URL with its production and development values.
 */
class SCSProdUrl(private val prodUrl: String, private val devUrl: String, private val isDebug: Boolean) {
    /**
     * isDebug is fixed at construction, so this always returns the same URL.
     */
    val url: String
        get() = if (isDebug) devUrl else prodUrl
}
