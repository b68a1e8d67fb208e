/*
 * Finishes a banner load by setting up the chosen adapter and lifecycle controller in the banner
 * view. It runs as a suspend function over a coroutine scope it does not use. Viewability tracking
 * starts only when the banner is attached to a window, and audio events are passed on to the
 * banner listener.
 */
package com.callara.displaysdk.ad.banner

import android.view.ViewGroup
import com.callara.displaysdk.adadapter.SASBannerAdapter
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import kotlinx.coroutines.CoroutineScope

// Installs the loaded adapter's view and lifecycle controller into the banner view
internal class SASBannerViewLoadAdCoroutineClosure2(
    private val currentAdapter: SASBannerAdapter,
    private val bannerView: SASBannerView,
        private val lifecycleController: SASAdLifecycleController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The adapter gets the runtime info before its view is added to the container.
        currentAdapter.onRuntimeInfoChange(bannerView.generateRuntimeInfo())
        bannerView.rootContainer.addView(currentAdapter.bannerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        if (bannerView.isAttachedToWindow) {
            // The flag on the banner makes viewability setup happen once per banner view, while
            // tracking starts on every load that finds the banner attached.
            if (!bannerView.viewabilityManagerSetupDone) {
                lifecycleController.setupViewabilityManager(bannerView.rootContainer)
                bannerView.viewabilityManagerSetupDone = true
            }

            lifecycleController.startViewabilityTracking()
        }

        // Audio callbacks call the listener directly, not through the banner's listener handler.
        lifecycleController.audioPlaybackListenerList.add(object : SASAdLifecycleController.AudioPlaybackListener {
            override fun onAudioPlaybackStart() {
                bannerView.bannerListener?.onBannerAdAudioStart()
            }

            override fun onAudioPlaybackStop() {
                bannerView.bannerListener?.onBannerAdAudioStop()
            }
        })

        // The banner stores the controller and adapter only after this setup, and the current
        // orientation is then passed to the new controller.
        bannerView.currentAdLifecycleController = lifecycleController
        bannerView.currentSelectedAdapter = currentAdapter
        lifecycleController.onAppOrientationChange(bannerView.context.resources.configuration.orientation)
    }
}
