package com.callara.displaysdk.adlifecycle

import android.view.View

/**
 * The view that holds an ad (banner view, interstitial): what the ad lifecycle asks of it.
 */
interface SASAdViewController {
    /**
     * An ad that is already full screen, such as the HTML interstitial, does nothing here.
     */
    fun expandAdView(animate: Boolean)

    fun closeAdView(animate: Boolean = false)

    fun onAdClicked()

    /**
     * Removes the ad, showing [placeholderView] instead when given.
     */
    fun unloadAd(placeholderView: View?)
}
