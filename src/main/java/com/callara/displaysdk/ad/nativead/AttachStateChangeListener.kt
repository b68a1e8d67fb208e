package com.callara.displaysdk.ad.nativead

import android.view.View

/**
 * Implementation of [View.OnAttachStateChangeListener] interface to start and stop the viewability tracking when [SASNativeAdView] is attached to or detached from the window
 */
internal class AttachStateChangeListener(private val nativeAdView: SASNativeAdView) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(attachedView: View) {
            with(nativeAdView){
                // The flag is set only when a controller exists, so an attach without one retries
                // setup on the next attach.
                if (!viewabilityManagerSetupDone) {
                    currentAdLifecycleController?.apply {
                        setupViewabilityManager(attachedView)
                        viewabilityManagerSetupDone = true
                    }
                }
                currentAdLifecycleController?.startViewabilityTracking()
            }
        }

    override fun onViewDetachedFromWindow(v: View) {
        // Resetting means tracking starts from scratch after the view is attached again.
        nativeAdView.currentAdLifecycleController?.stopViewabilityTracking(resetTracking = true)
    }
}
