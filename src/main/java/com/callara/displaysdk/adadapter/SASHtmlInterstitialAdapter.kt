/*
 * Adapts an HTML interstitial to the full-screen activity. loadAd renders the ad view, stores what
 * show() needs and marks the status READY. show() wraps the view in an SASInterstitialViewHolder,
 * stores it in SASInterstitialActivity.interstitialViewHolderMap under a fresh view id, and starts
 * the activity with that id. The holder's callbacks move the status to SHOWING and then back to
 * NOT_AVAILABLE, forwarding each event to the adapter listener. Close requests from the lifecycle
 * go back through the holder's listener to the activity. The loading manager calls loadAd first
 * and then onAdLifecycleConfigured; show() comes after both.
 */
package com.callara.displaysdk.adadapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.callara.displaysdk.ad.interstitial.SASInterstitialActivity
import com.callara.displaysdk.ad.interstitial.SASInterstitialManager
import com.callara.displaysdk.ad.interstitial.SASInterstitialViewHolder
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adlifecycle.SASAdViewController
import com.callara.displaysdk.adrenderer.SASHtmlAdRenderer
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASAdStatus
import com.callara.displaysdk.model.SASContextInfo
import com.callara.displaysdk.model.SASHtmlAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.util.SASConfiguration
import com.callara.displaysdk.util.SASConstants

/**
 * Shows an HTML ad full screen, in [SASInterstitialActivity]. The ad response names this class in
 * androidAdapterClassName. It is also the ad's view controller: closing the ad closes the activity.
 */
internal class SASHtmlInterstitialAdapter : SASInterstitialAdapter<SASHtmlAdRenderer>, SASAdViewController {

    /**
     * Reading adInfo before loadAd has completed throws, since it is lateinit.
     */
    override lateinit var adInfo: SASAdInfo
        private set

    private var renderer: SASHtmlAdRenderer? = null
    private var interstitialView: View? = null
    private var applicationContext: Context? = null
    private var remoteLoggerManager: SASRemoteLoggerManager? = null
    private var adLifecycleController: SASAdLifecycleController? = null
    private var closeOnClick = false
    private var listener: SASInterstitialAdapter.InterstitialAdapterListener? = null
    private var viewHolder: SASInterstitialViewHolder? = null
    /**
     * Starts as NOT_AVAILABLE and becomes READY after loadAd, then SHOWING once the activity shows
     * the view. It returns to NOT_AVAILABLE on close or onDestroy.
     */
    private var adStatus = SASAdStatus.NOT_AVAILABLE

    override suspend fun loadAd(
        context: Context,
        ad: SASAd,
        remoteLoggerManager: SASRemoteLoggerManager,
        openMeasurementManager: SCSOpenMeasurementManager,
        customerFeedbackController: SCSCustomerFeedbackController,
        contextInfo: SASContextInfo,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories?
    ) {
        // A missing interstitialDuration or closeButtonAppearanceDelay is passed as 0.
        val htmlRenderer = SASHtmlAdRenderer(
            SASHtmlAd.createHtmlAd(ad),
            SASConstants.Mraid.PlacementType.INTERSTITIAL,
            remoteLoggerManager,
            openMeasurementManager,
            customerFeedbackController.takeIf { SASConfiguration.isCreativeFeedbackButtonDisplayed },
            adDuration = ad.interstitialDuration ?: 0,
            closeButtonAppearanceDelay = ad.closeButtonAppearanceDelay ?: 0
        )
        renderer = htmlRenderer
        interstitialView = htmlRenderer.renderAd(context)
        // show() starts the activity from this application context, not from the context passed
        // in.
        applicationContext = context.applicationContext
        this.remoteLoggerManager = remoteLoggerManager
        // A null closeOnClick counts as false.
        closeOnClick = ad.closeOnClick == true
        adInfo = SASAdInfo.createAdInfo(ad)
        // Set last, so the status is READY only once every field above is filled.
        adStatus = SASAdStatus.READY
    }

    override fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController) {
        this.adLifecycleController = adLifecycleController
        // Registers itself with the controller, so the lifecycle's close and click requests reach
        // closeAdView and onAdClicked.
        adLifecycleController.setAdViewController(this)
        renderer?.onAdLifecycleConfigured(adLifecycleController)
    }

    override fun setInterstitialAdapterListener(listener: SASInterstitialAdapter.InterstitialAdapterListener?) {
        this.listener = listener
    }

    override fun getAdStatus(): SASAdStatus = adStatus

    override fun show() {
        val view = interstitialView
        val context = applicationContext
        // show() needs a completed load; after a close or onDestroy the status is no longer READY,
        // and it throws FAILED_TO_SHOW.
        if (adStatus != SASAdStatus.READY || view == null || context == null) {
            throw SASException(SASException.Type.FAILED_TO_SHOW, "There is no interstitial ad ready to be shown.")
        }
        // The activity calls these when it shows and closes the view. Showing resumes the close
        // countdown and logs the impression; closing detaches the view from its parent and drops
        // the holder.
        val holder = SASInterstitialViewHolder(
            view,
            closeOnClick,
            onShown = {
                adStatus = SASAdStatus.SHOWING
                renderer?.closeController?.resumeCountDown()
                adLifecycleController?.onImpression()
                remoteLoggerManager?.logAdShow()
                listener?.onInterstitialAdShown()
            },
            onClosed = {
                adStatus = SASAdStatus.NOT_AVAILABLE
                (view.parent as? ViewGroup)?.removeView(view)
                viewHolder = null
                listener?.onInterstitialAdClosed()
            }
        )
        // A fresh view id serves as the key; the activity reads it from the intent extra to fetch
        // this holder from the shared map.
        val key = View.generateViewId()
        SASInterstitialActivity.interstitialViewHolderMap[key] = holder
        viewHolder = holder
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context rather than from an Activity.
        context.startActivity(
            Intent(context, SASInterstitialManager.interstitialActivityKClass.java)
                .putExtra(SASInterstitialActivity.INTERSTITIAL_VIEW_ID, key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun expandAdView(animate: Boolean) {
        // already full screen
    }

    /**
     * Forwards to the holder, whose listener asks the activity to close; with no holder, before
     * show() or after close, nothing happens.
     */
    override fun closeAdView(animate: Boolean) {
        viewHolder?.requestClose()
    }

    /**
     * Marks the click on the holder, where it sits next to shouldCloseOnClick for the activity.
     */
    override fun onAdClicked() {
        viewHolder?.adWasClicked = true
        listener?.onInterstitialAdClicked()
    }

    /**
     * The placeholder is ignored; unloading an interstitial only closes it.
     */
    override fun unloadAd(placeholderView: View?) {
        closeAdView(false)
    }

    /**
     * Afterwards show() throws, because the status is NOT_AVAILABLE and the view is null.
     */
    override fun onDestroy() {
        renderer?.onDestroy()
        renderer = null
        interstitialView = null
        adStatus = SASAdStatus.NOT_AVAILABLE
    }
}
