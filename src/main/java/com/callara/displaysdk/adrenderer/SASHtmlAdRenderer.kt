/*
 * Shows an HTML ad in a web view with a close button and an optional feedback button, and keeps it
 * in sync with the ad lifecycle. renderAd gets the markup, from inline content or else from the
 * script URL, and adds the tracking script. On the main thread it builds the root layout, the
 * buttons layout and the close controller, then creates the web view handler and MRAID controller
 * and loads the markup. onAdLifecycleConfigured relies on renderAd having set up closeController
 * and mraidController; it routes viewability, expand/collapse, orientation and feedback events
 * back into this renderer. expandState together with placementType decides both close-button
 * visibility and back handling.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.callara.displaysdk.adadapter.SASBannerAdapter
import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adrenderer.util.SASAdMarkupProcessorImpl
import com.callara.displaysdk.adrenderer.util.SASMraidController
import com.callara.displaysdk.adrenderer.util.SASMraidControllerImpl
import com.callara.displaysdk.adrenderer.util.SASWebViewHandler
import com.callara.displaysdk.coresdkdisplay.components.customerfeedback.SCSCustomerFeedbackController
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.exception.SASInvalidHtmlAdException
import com.callara.displaysdk.model.SASHtmlAd
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.uicomponent.closebutton.SASCloseController
import com.callara.displaysdk.uicomponent.closebutton.SASCloseControllerImpl
import com.callara.displaysdk.util.SASConstants
import java.net.URL
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders an HTML ad in a web view, with its close (and feedback) buttons, and talks MRAID with it.
 *
 * @param placementType Whether the ad is shown inline (banner) or full screen (interstitial).
 * @param customerFeedbackController The feedback button controller, null when no feedback button is shown.
 * @param adDuration Time (ms) after which an interstitial closes itself, 0 for never.
 * @param closeButtonAppearanceDelay Time (ms) before an interstitial can be closed.
 */
class SASHtmlAdRenderer internal constructor(
    internal val htmlAd: SASHtmlAd,
    private val placementType: SASConstants.Mraid.PlacementType,
    internal val remoteLoggerManager: SASRemoteLoggerManager,
    internal val openMeasurementManager: SCSOpenMeasurementManager,
    internal val customerFeedbackController: SCSCustomerFeedbackController?,
    private val adDuration: Int = 0,
    private val closeButtonAppearanceDelay: Int = 0,
    private val webViewHandlerFactory: suspend (Context, (String) -> Boolean) -> SASWebViewHandler = SASHtmlAdRendererClosure3(),
    private val urlContentLoader: suspend (URL, Array<String>) -> String = SASHtmlAdRendererClosure5()
) : SASAdRenderer {

    /**
     * The MRAID state of the ad.
     */
    enum class ExpandState { DEFAULT, EXPANDED }

    /**
     * Set in renderAd and returned from it; onRuntimeInfoChange reads its display density, so that
     * method needs renderAd to have run.
     */
    internal lateinit var rootLayout: RelativeLayout
    /**
     * Created empty in renderAd; updateUI asks it to reapply window insets each time the close
     * button is shown or hidden.
     */
    internal lateinit var buttonsLayout: LinearLayout
    /**
     * Built in renderAd from adDuration and closeButtonAppearanceDelay; the feedback listener
     * pauses and resumes its countdown.
     */
    internal lateinit var closeController: SASCloseController
    /**
     * Changed only by the expand and collapse callbacks; for an inline ad, EXPANDED is what makes
     * the close button show and back get consumed.
     */
    internal var expandState = ExpandState.DEFAULT
    /**
     * Null until onAdLifecycleConfigured and again after onDestroy, which is why every use goes
     * through a safe call.
     */
    internal var adLifecycleController: SASAdLifecycleController? = null

    private var webViewHandler: SASWebViewHandler? = null
    private var mraidController: SASMraidController? = null
    /**
     * Ensures onImpression fires at most once per renderer, on the first viewable status.
     */
    private var impressionCounted = false

    override suspend fun renderAd(context: Context): View {
        // Inline htmlContent wins; the script URL is fetched only when there is no inline content,
        // and if both are null, markup is null.
        val markup = htmlAd.htmlContent ?: htmlAd.scriptUrl?.let { urlContentLoader(URL(it), arrayOf("")) }
        // Null, empty and whitespace-only markup all fail here, before any view or web view is
        // created.
        if (markup.isNullOrBlank()) throw SASInvalidHtmlAdException("The HTML ad creative is empty.")
        val processedMarkup = SASAdMarkupProcessorImpl(markup, htmlAd.trackingScript).processedAdMarkup

        // View objects are created on the main thread; the markup work above and the handler
        // factory below are not wrapped in a withContext here.
        withContext(Dispatchers.Main) {
            rootLayout = SASHtmlAdRendererRenderAdClosure2(context, this@SASHtmlAdRenderer)
            buttonsLayout = LinearLayout(context)
            closeController = SASCloseControllerImpl(context, adDuration, closeButtonAppearanceDelay).apply {
                closeControllerListener = object : SASCloseController.SASCloseControllerListener {
                    override fun onCloseRequested() {
                        // The creative is told of the close through MRAID before the lifecycle
                        // controller closes the ad view.
                        mraidController?.notifyCloseEvent()
                        adLifecycleController?.closeAdView()
                    }
                }
            }
        }
        // The handler gets onUrlLoading as its URL callback, so every navigation attempt in the
        // web view comes back to this renderer.
        val newWebViewHandler = webViewHandlerFactory(context) { url -> onUrlLoading(url) }
        webViewHandler = newWebViewHandler
        val newMraidController = SASMraidControllerImpl(newWebViewHandler, this)
        mraidController = newMraidController
        // Runs SASHtmlAdRendererRenderAdClosure5 with this renderer and the new handler on the
        // main thread, before any markup is loaded.
        withContext(Dispatchers.Main) { SASHtmlAdRendererRenderAdClosure5(this@SASHtmlAdRenderer, newWebViewHandler).invoke(this) }

        // The placement type and the ready event are sent only after the load call, so they reach
        // the creative once its markup is in place.
        newWebViewHandler.loadDataWithBaseUrl(newWebViewHandler.defaultWebViewBaseUrl, processedMarkup)
        newMraidController.setPlacementType(placementType)
        newMraidController.notifyMraidReady()
        return rootLayout
    }

    override fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController) {
        this.adLifecycleController = adLifecycleController
        // Called before renderAd, mraidController is still null and the MRAID controller never
        // receives the lifecycle controller.
        mraidController?.onAdLifecycleConfigured(adLifecycleController)
        adLifecycleController.viewabilityChangedListeners.add(SASHtmlAdRendererOnAdLifecycleConfiguredClosure1x1(this))
        // Expand and collapse set expandState before updateUI, so the close button follows the new
        // state; a failed expand changes nothing.
        adLifecycleController.stateChangeListenerList.add(object : SASAdLifecycleController.StateChangeListener {
            override fun onAdViewExpanded() {
                expandState = ExpandState.EXPANDED
                updateUI()
            }

            override fun onAdViewCollapsed() {
                expandState = ExpandState.DEFAULT
                updateUI()
            }

            override fun onAdViewFailedToExpand(e: Exception) {
                // the ad stays as it is
            }
        })
        // Only ORIENTATION_LANDSCAPE maps to LANDSCAPE; any other value, including an undefined
        // one, is sent as PORTRAIT, with the lock flag passed through.
        adLifecycleController.orientationChangedListener = { orientation, isLocked ->
            mraidController?.setCurrentAppOrientation(
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) SASConstants.Mraid.Orientation.LANDSCAPE
                else SASConstants.Mraid.Orientation.PORTRAIT,
                isLocked
            )
        }
        // Without a feedback controller nothing is wired. Otherwise the close countdown pauses
        // while the dialog is up; on dismissal, a reported ad is unloaded in favour of the
        // placeholder view, else the countdown resumes.
        customerFeedbackController?.let { feedbackController ->
            feedbackController.customerFeedbackControllerListener =
                object : SCSCustomerFeedbackController.SCSCustomerFeedbackControllerListener {
                    override fun onCustomerFeedbackDialogShow() {
                        closeController.pauseCountDown()
                    }

                    override fun onCustomerFeedbackDialogDismissed(isClosed: Boolean) {
                        if (isClosed) adLifecycleController.unloadAd(feedbackController.placeholderView)
                        else closeController.resumeCountDown()
                    }
                }
        }
    }

    /**
     * Tells the creative where the banner is (MRAID sizes and positions are in dp).
     */
    internal fun onRuntimeInfoChange(runtimeInfo: SASBannerAdapter.RuntimeInfo) {
        // Nothing is sent before renderAd or after onDestroy.
        val controller = mraidController ?: return
        val density = rootLayout.resources.displayMetrics.density
        // Pixels are divided by density and rounded: at density 2.75, 1080 px becomes 392.7, which
        // rounds to 393 dp.
        fun dp(px: Int) = (px / density).roundToInt()
        controller.setScreenSize(dp(runtimeInfo.screenWidth), dp(runtimeInfo.screenHeight))
        controller.setMaxSize(dp(runtimeInfo.maxWidth), dp(runtimeInfo.maxHeight))
        with(runtimeInfo.position) {
            // The default and current positions get the same rectangle, both taken from
            // runtimeInfo.position.
            controller.setDefaultPosition(dp(left), dp(top), dp(width()), dp(height()))
            controller.setCurrentPosition(dp(left), dp(top), dp(width()), dp(height()))
        }
    }

    /**
     * Passes the viewability to the creative and counts the impression once the ad is first seen.
     */
    internal fun onViewabilityStatusChanged(viewabilityStatus: SCSViewabilityStatus) {
        mraidController?.viewabilityUpdated(viewabilityStatus)
        // Only a viewable status counts; the MRAID update above is sent every time regardless.
        if (viewabilityStatus.isViewable && !impressionCounted) {
            impressionCounted = true
            adLifecycleController?.onImpression()
        }
    }

    /**
     * Closes an expanded or full-screen ad on back, once it may be closed. Returns true when the event is used.
     */
    internal fun processBackButtonEvent(): Boolean {
        // An inline ad in its default state leaves back to the host by returning false.
        if (expandState != ExpandState.EXPANDED && placementType != SASConstants.Mraid.PlacementType.INTERSTITIAL) {
            return false
        }
        // Back is consumed even while the ad may not yet be closed, so the host cannot act on it
        // during the close delay.
        if (closeController.isAdClosable()) adLifecycleController?.closeAdView()
        return true
    }

    /**
     * Shows the close button when the ad is expanded or full screen.
     */
    internal fun updateUI() {
        // The button shows when the ad is expanded or the placement is an interstitial, and is
        // hidden otherwise.
        if (expandState == ExpandState.EXPANDED || placementType == SASConstants.Mraid.PlacementType.INTERSTITIAL) {
            closeController.showCloseButton()
        } else {
            closeController.hideCloseButton()
        }
        buttonsLayout.requestApplyInsets()
    }

    // mraid:// commands run here; any other navigation is a click
    private fun onUrlLoading(url: String): Boolean {
        // A command that throws is handled like a non-command: runCatching yields null, and the
        // URL falls through to the launch below.
        if (runCatching { mraidController?.processMraidCommand(url) }.getOrNull() == true) return true
        // Launched on the main thread in a fresh scope not tied to this renderer; returning true
        // keeps the web view from navigating itself.
        CoroutineScope(Dispatchers.Main).launch(block = SASHtmlAdRendererRenderAdNewWebViewHandlerClosure1x1(this, url))
        return true
    }

    override fun onDestroy() {
        webViewHandler?.let { handler ->
            openMeasurementManager.getSession(handler.webView)?.stopSession()
            CoroutineScope(Dispatchers.Main).launch(block = SASHtmlAdRendererOnDestroyClosure1x1(handler))
        }
        // Clearing these references makes later MRAID, viewability and close callbacks do nothing;
        // rootLayout and closeController stay set.
        webViewHandler = null
        mraidController = null
        adLifecycleController = null
    }
}
