package com.callara.displaysdk.adadapter

import android.graphics.Rect

/**
 * An adapter that loads an ad into a view shown inside a banner.
 */
interface SASBannerAdapter : SASAdAdapter {
    /**
     * Where the banner is: screen size, the size it may expand to and its own rectangle in the window, in px.
     */
    data class RuntimeInfo(
        val screenWidth: Int,
        val screenHeight: Int,
        val maxWidth: Int,
        val maxHeight: Int,
        val position: Rect
    )

    /** The view of the loaded ad. */
    val bannerView: android.view.View

    /**
     * Passes the banner's current screen size, maximum size and position in the window to the ad.
     */
    fun onRuntimeInfoChange(runtimeInfo: RuntimeInfo)
}
