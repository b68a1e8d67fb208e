/*
 * Moves a banner's ad content between its own frame and a larger parent view, and passes clicks
 * and unloads on to the banner's listener. Expanding takes the root container out of the banner,
 * puts it in the expand parent view and animates it from the banner's on-screen rectangle to the
 * parent's full size. Closing animates it back and returns it to the banner. Both paths run on the
 * main dispatcher and mark the banner as animating until the animator ends. They then tell the
 * lifecycle controller directly and the banner listener through the listener handler.
 */
package com.callara.displaysdk.ad.banner

import android.animation.Animator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.callara.displaysdk.adlifecycle.SASAdViewController
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.util.SASLog
import com.callara.displaysdk.util.extension.getRectRelativeToVisibleRect
import com.callara.displaysdk.util.extension.setLayerSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * closeAdView works out whether the ad is expanded from which view is the parent of rootContainer,
 * so this shared banner view is the only state the callbacks use.
 */
internal class SASBannerViewAdViewControllerClosure(private val bannerView: SASBannerView) : SASAdViewController {

    override fun expandAdView(animate: Boolean) {
        // If the banner is already expanded, the call is ignored and no callback fires.
        if (!bannerView.isExpanded) {
            val parentView = bannerView.expandParentView
            if (parentView != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    //get the default ad size
                    val (defaultX, defaultY, defaultWidth, defaultHeight) = bannerView.getRectRelativeToVisibleRect(0)

                    // we will expand up to the root view frame size
                    val finalWidth = parentView.width
                    val finalHeight = parentView.height

                    // reparent the view
                    bannerView.removeView(bannerView.rootContainer)
                    parentView.addView(bannerView.rootContainer)

                    // The parent can have a position relative to the top left of the window
                    val parentRect = Rect()
                    parentView.getGlobalVisibleRect(parentRect)

                    //start expanding
                    val animatorSet = bannerView.createAnimatorSet(
                            rootContainer = bannerView.rootContainer,
                            offsetX = defaultX - parentRect.left.toFloat(),
                            offsetY = defaultY - parentRect.top.toFloat(),
                            width = defaultWidth,
                            height = defaultHeight,
                            finalOffsetX = 0F,
                            finalOffsetY = 0F,
                            finalWidth = finalWidth,
                            finalHeight = finalHeight,
                            if (animate) bannerView.animationDuration else 0
                    )

                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // nothing to do
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // set the size back to match parent
                            bannerView.rootContainer.setLayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            // Clearing the animated offsets keeps the full-size container at the
                            // parent's origin.
                            bannerView.rootContainer.x = 0F
                            bannerView.rootContainer.y = 0F

                            // The lifecycle controller is told at once, while the listener call is
                            // posted and so runs later on the handler's thread.
                            bannerView.currentAdLifecycleController?.onAdViewExpanded()
                            bannerView.listenerHandler.post {
                                bannerView.bannerListener?.onBannerAdExpanded()
                            }
                            bannerView.isAnimationRunning = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // do nothing for expand
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // do nothing
                        }
                    })
                    bannerView.isAnimationRunning = true
                    animatorSet.start()
                }
            } else {
                // Without an expand parent, the failure goes only to the lifecycle controller and
                // the log; the banner listener gets no expand callback.
                val error = SASException(SASException.Type.FAILED_TO_SHOW, "Can not determine UI root to expand SASBannerView")
                bannerView.currentAdLifecycleController?.onAdViewFailedToExpand(error)
                SASLog.logError("SASBannerView did fail to expand: $error")
            }
        }
    }

    override fun closeAdView(animate: Boolean) {
        val parentView = bannerView.rootContainer.parent
        // A parent other than the banner means expandAdView moved the container out, so it is
        // animated back. Otherwise the banner is not expanded and the listener is only asked to
        // close the ad.
        if (parentView != bannerView && parentView is ViewGroup) {
            CoroutineScope(Dispatchers.Main).launch {
                val finalWidth = parentView.width
                val finalHeight = parentView.height

                val parentRect = Rect()
                parentView.getGlobalVisibleRect(parentRect)

                // get default position relative to visible rect
                val (defaultX, defaultY, defaultWidth, defaultHeight) = bannerView.getRectRelativeToVisibleRect(0)

                // This is the expand animation in reverse: it runs from the parent's origin and
                // full size back to the banner's rectangle, given in parent coordinates.
                val animatorSet = bannerView.createAnimatorSet(
                        rootContainer = bannerView.rootContainer,
                        offsetX = 0F,
                        offsetY = 0F,
                        width = finalWidth,
                        height = finalHeight,
                        finalOffsetX = (defaultX - parentRect.left).toFloat(),
                        finalOffsetY = (defaultY - parentRect.top).toFloat(),
                        finalWidth = defaultWidth,
                        finalHeight = defaultHeight,
                        if (animate) bannerView.animationDuration else 0
                )

                animatorSet.addListener(object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {
                        // nothing to do
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // remove view from the parent
                        parentView.removeView(bannerView.rootContainer)
                        bannerView.addView(bannerView.rootContainer)

                        bannerView.rootContainer.setLayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        bannerView.rootContainer.x = 0F
                        bannerView.rootContainer.y = 0F

                        bannerView.currentAdLifecycleController?.onAdViewCollapsed()
                        bannerView.listenerHandler.post { bannerView.bannerListener?.onBannerAdCollapsed() }
                        bannerView.isAnimationRunning = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // do nothing
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // do nothing
                    }
                })
                // The container's padding is cleared before the animation starts.
                bannerView.rootContainer.setPadding(0, 0, 0, 0)
                bannerView.isAnimationRunning = true
                animatorSet.start()
            }
        } else {
            bannerView.listenerHandler.post { bannerView.bannerListener?.onBannerAdRequestClose() }
        }
    }

    override fun onAdClicked() {
        // Both the log line and the listener call run inside the posted block, on the listener
        // handler's thread.
        bannerView.listenerHandler.post {
            SASLog.logInfo("SASBannerView has been clicked")
            bannerView.bannerListener?.onBannerAdClicked()
        }
    }

    override fun unloadAd(placeholderView: View?) {
        bannerView.currentSelectedAdapter?.bannerView
        // An expanded ad starts closing before the banner is reset, but the close runs in a
        // coroutine launched on the main dispatcher, so it finishes after this method returns.
        if (bannerView.isExpanded) closeAdView()
        bannerView.reset()
        // A placeholder, when given, fills the root container once the reset is done.
        if (placeholderView != null) {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            bannerView.rootContainer.addView(placeholderView, layoutParams)
        }

        // The listener is asked to close whether or not a placeholder was added.
        bannerView.listenerHandler.post { bannerView.bannerListener?.onBannerAdRequestClose() }
    }
}
