package com.callara.displaysdk.coresdkdisplay.util.gppstring

/**
 * The IAB GPP string of the app and its section ids.
 */
data class SCSGppString(val gppString: String, val gppSidString: String) {
    /**
     * The only version. SCSLogSDKNode writes it by name.
     */
    enum class GppVersion { GPP_V_UNKNOWN }
}
