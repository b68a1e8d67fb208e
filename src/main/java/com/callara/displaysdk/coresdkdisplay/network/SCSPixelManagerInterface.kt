package com.callara.displaysdk.coresdkdisplay.network

/**
 * Calls tracking pixels.
 */
interface SCSPixelManagerInterface {
    /**
     * Calls the pixel [url] in the background; when [retryOnFailure], a failed call is tried once more.
     */
    fun callPixel(url: String, retryOnFailure: Boolean)
}
