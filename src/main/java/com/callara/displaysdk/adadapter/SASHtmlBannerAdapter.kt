/*
 * Wraps an SASHtmlAdRenderer so a banner can show an HTML ad. loadAd builds the renderer for an
 * inline placement, keeps it, and exposes the view it renders and the ad info. The other overrides
 * forward lifecycle, runtime-info and destroy calls to it. adInfo and bannerView are lateinit, so
 * reading them before loadAd has completed throws UninitializedPropertyAccessException.
 */
package com.callara.displaysdk.adadapter

import android.content.Context
import android.view.View
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adrenderer.SASHtmlAdRenderer
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.model.SASHtmlAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.util.SASConfiguration
import com.callara.displaysdk.util.SASConstants

/**
 * Shows an HTML ad in a banner. The ad response names this class in androidAdapterClassName.
 */
internal class SASHtmlBannerAdapter : SASBannerAdapter {

    override lateinit var adInfo: SASAdInfo
        private set

    override lateinit var bannerView: View
        private set

    private var renderer: SASHtmlAdRenderer? = null

    override suspend fun loadAd(
        context: Context,
        ad: SASAd,
        remoteLoggerManager: SASRemoteLoggerManager,
        openMeasurementManager: SCSOpenMeasurementManager,
        customerFeedbackController: SCSCustomerFeedbackController,
        contextInfo: SASContextInfo,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories?
    ) {
        // The customer feedback controller is passed only while
        // SASConfiguration.isCreativeFeedbackButtonDisplayed is true; otherwise takeIf passes
        // null.
        val htmlRenderer = SASHtmlAdRenderer(
            SASHtmlAd.createHtmlAd(ad),
            SASConstants.Mraid.PlacementType.INLINE,
            remoteLoggerManager,
            openMeasurementManager,
            customerFeedbackController.takeIf { SASConfiguration.isCreativeFeedbackButtonDisplayed }
        )
        renderer = htmlRenderer
        bannerView = htmlRenderer.renderAd(context)
        adInfo = SASAdInfo.createAdInfo(ad)
    }

    override fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController) {
        renderer?.onAdLifecycleConfigured(adLifecycleController)
    }

    override fun onRuntimeInfoChange(runtimeInfo: SASBannerAdapter.RuntimeInfo) {
        renderer?.onRuntimeInfoChange(runtimeInfo)
    }

    /**
     * The renderer is cleared after it is destroyed, so later lifecycle or runtime-info calls and
     * a second onDestroy do nothing.
     */
    override fun onDestroy() {
        renderer?.onDestroy()
        renderer = null
    }
}
