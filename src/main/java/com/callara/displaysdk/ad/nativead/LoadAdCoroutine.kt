package com.callara.displaysdk.ad.nativead

import android.view.ViewGroup
import com.callara.displaysdk.adadapter.SASNativeAdAdapter
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController

/**
 * Add the loaded ad view to the native ad view container, store it as the current ad and set up the tracked view.
 *
 * @param [currentAdapter] the current adapter
 * @param [lifecycleController] the ad view lifecycle controller.
 */
internal suspend fun SASNativeAdView.loadAdCoroutine(
    currentAdapter: SASNativeAdAdapter,
    lifecycleController: SASAdLifecycleController
) {
    // Fills the width, and the height follows the ad content.
    rootContainer.addView(currentAdapter.nativeAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    // Stored after the ad view is added, so they refer to the ad now in the container.
    currentAdLifecycleController = lifecycleController
    currentSelectedAdapter = currentAdapter
    setupTrackedView(this)
    // Passes the current orientation so the controller starts with it rather than waiting for a
    // change.
    lifecycleController.onAppOrientationChange(context.resources.configuration.orientation)
}
