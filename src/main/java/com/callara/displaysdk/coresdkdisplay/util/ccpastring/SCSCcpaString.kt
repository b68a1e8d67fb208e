package com.callara.displaysdk.coresdkdisplay.util.ccpastring

/**
 * The IAB US privacy (CCPA) string of the app.
 */
data class SCSCcpaString(val ccpaString: String) {
    /**
     * The only version. SCSLogSDKNode writes it by name.
     */
    enum class CcpaVersion { CCPA_VERSION_UNKNOWN }
}
