package com.callara.displaysdk.ad.interstitial

import android.view.View

/**
 * Hands an interstitial's view to [SASInterstitialActivity] and tells the adapter when it is shown and closed.
 *
 * @property shouldCloseOnClick True when the interstitial closes once its click-through is left.
 */
internal class SASInterstitialViewHolder(
    val interstitialView: View,
    val shouldCloseOnClick: Boolean,
    private val onShown: () -> Unit,
    private val onClosed: () -> Unit
) {
    /**
     * Set by whoever shows the view, so that the adapter can close the interstitial.
     */
    interface InterstitialViewHolderListener {
        fun onCloseRequested()
    }

    /** True once the ad has been clicked. */
    var adWasClicked = false

    private var listener: InterstitialViewHolderListener? = null

    fun setInterstitialViewHolderListener(listener: InterstitialViewHolderListener?) {
        this.listener = listener
    }

    fun onInterstitialViewShown() = onShown()

    fun onInterstitialViewClosed() = onClosed()

    /**
     * Asks the activity showing the interstitial to close.
     */
    fun requestClose() {
        // Does nothing while no listener is set.
        listener?.onCloseRequested()
    }
}
