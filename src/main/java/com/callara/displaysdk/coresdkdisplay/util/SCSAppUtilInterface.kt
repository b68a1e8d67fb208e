package com.callara.displaysdk.coresdkdisplay.util

/**
 * Information about the app the library runs in.
 */
interface SCSAppUtilInterface {
    val appName: String

    val appVersion: String

    val packageName: String

    /**
     * Its value is what SCSLogSDKNode writes as appFramework.
     */
    val appFramework: SCSAppUtil.AppFramework
}
