package com.callara.displaysdk.adadapter

import com.callara.displaysdk.adrenderer.SASAdRenderer
import com.callara.displaysdk.model.SASAdStatus

/**
 * An adapter that loads a full-screen ad, shown later.
 *
 * @param T The renderer the adapter shows the ad with.
 */
interface SASInterstitialAdapter<T : SASAdRenderer> : SASAdAdapter {

    interface InterstitialAdapterListener {
        fun onInterstitialAdShown()

        /**
         * Reports a show attempt that failed.
         */
        fun onInterstitialAdFailedToShow(e: Exception)

        fun onInterstitialAdClosed()

        fun onInterstitialAdClicked()
    }

    fun setInterstitialAdapterListener(listener: InterstitialAdapterListener?)

    /**
     * The HTML adapter throws a SASException of type FAILED_TO_SHOW when no ad is ready.
     */
    fun show()

    fun getAdStatus(): SASAdStatus
}
