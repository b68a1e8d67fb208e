package com.callara.displaysdk.coresdkdisplay.util

/**
 * Information about the device.
 */
interface SCSDeviceInfoInterface {
    /**
     * The language of the device locale (ISO 639).
     */
    val localeLanguage: String

    /**
     * Returns "tablet" or "phone".
     */
    fun getDeviceType(): String
}
