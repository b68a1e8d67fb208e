/*
 * Runs as a suspend block that builds the parallax banner: the adapter's renderer view is wrapped
 * in a full-size parallax container, which goes into a RelativeLayout along with optional feedback
 * and mute buttons. Each result is stored back on the adapter in renderedViewParallaxContainer,
 * parallaxBannerView and muteController. The order matters: the container must exist before the
 * banner adds it, and the banner must exist before the pre-draw listener is attached.
 */
package com.callara.displaysdk.adadapter

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the parallax banner view hierarchy around the renderer view of [adapter].
 */
internal class SASParallaxBannerAdapterLoadAdClosure4(
    private val adapter: SASParallaxBannerAdapter,
    private val context: Context,
    private val customerFeedbackController: SCSCustomerFeedbackController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    adapter.renderedViewParallaxContainer = adapter.RenderedViewParallaxContainer(context).apply {
      layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT).apply {
        gravity = Gravity.CENTER_HORIZONTAL
      }
    }.also {
      it.addView(adapter.rendererView,
          FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT))
    }

    adapter.parallaxBannerView = RelativeLayout(context).apply bannerView@{
      addView(adapter.renderedViewParallaxContainer)

      // These top-right, wrap-content params are built either way, but only the feedback button
      // uses them; the mute view is added without params.
      val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT)
          .apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
          }

      if (adapter.isCreativeFeedbackButtonDisplayed) {
        addView(customerFeedbackController.customerFeedbackButtonView, layoutParams)

        customerFeedbackController.setCustomerFeedbackButtonSize(SCSButtonSize.SMALL)
      }

      if (adapter.selectedRenderer?.supportsMute == true) {
        adapter.muteController = adapter.muteControllerFactory(context).apply {
          // Both targets are read through the adapter when a mute change arrives, so if no
          // renderer is selected at that moment only the controller is updated.
          setMuteControllerListener { isMuted ->
            adapter.muteController?.setMuted(isMuted)
            adapter.selectedRenderer?.setMuted(isMuted, true)
          }
          setMuteButtonSize(SCSButtonSize.SMALL)
          this@bannerView.addView(this.view)
        }
      }

      setBackgroundColor(adapter.parallaxAd.backgroundColor)
    }
    adapter.parallaxBannerView.viewTreeObserver.addOnPreDrawListener(adapter.onPreDrawListener)
    }
}
