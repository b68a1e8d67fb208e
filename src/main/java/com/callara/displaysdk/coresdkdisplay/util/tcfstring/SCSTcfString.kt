package com.callara.displaysdk.coresdkdisplay.util.tcfstring

/**
 * The IAB TCF consent string of the app.
 */
data class SCSTcfString(val tcfString: String) {
    /**
     * The only version. SCSLogSDKNode writes it by name.
     */
    enum class TcfVersion { TCF_VERSION_UNKNOWN }
}
