/*
 * Forwards lifecycle requests to the native ad view. Click and close requests are posted through
 * the view's listener handler, so the native ad listener is called from that handler. Unloading
 * resets the view, can put a placeholder in the root container, and then reports a close request.
 */
package com.callara.displaysdk.ad.nativead

import android.view.View
import android.widget.RelativeLayout
import com.callara.displaysdk.adlifecycle.SASAdViewController
import com.callara.displaysdk.util.SASLog

/**
 * Implementation of [SASAdViewController] for Native ads
 */
internal class NativeAdViewController(private val nativeAdView: SASNativeAdView) :
    SASAdViewController {

    override fun onAdClicked() {
        nativeAdView.listenerHandler.post {
            SASLog.logInfo("SASNativeAdView has been clicked")
            nativeAdView.nativeAdListener?.onNativeAdClicked()
        }
    }

    override fun expandAdView(animate: Boolean) {
        //Not implemented for Native ads
    }

    override fun closeAdView(animate: Boolean) {
        nativeAdView.listenerHandler.post {
            nativeAdView.nativeAdListener?.onNativeAdRequestClose()
        }
    }

    override fun unloadAd(placeholderView: View?) {
        // This runs only when an adapter is selected; with none, unloading does nothing and no
        // close callback is sent.
        nativeAdView.currentSelectedAdapter?.run {
            nativeAdView.reset()
            placeholderView?.let {
                // The placeholder fills the width and takes the container's last measured height.
                nativeAdView.rootContainer.addView(
                    it,
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        nativeAdView.rootContainer.measuredHeight
                    )
                )
            }
            nativeAdView.listenerHandler.post {
                nativeAdView.nativeAdListener?.onNativeAdRequestClose()
            }
        }
    }
}
