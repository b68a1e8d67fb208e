package com.callara.displaysdk.ad.nativead

/**
 * Notifies the lifecycle controller that the ad has been clicked.
 */
internal suspend fun SASNativeAdView.onAdClickedCoroutine(){
    // Does nothing when no lifecycle controller is set.
    currentAdLifecycleController?.onAdClicked(null)
}
