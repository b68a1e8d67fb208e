/*
 * Builds the ad's view tree around a new web view handler, then starts open measurement. The web
 * view fills the root layout. The buttons layout sits above it, pinned to the top right, and holds
 * the optional feedback button before the close button. Both buttons are registered as friendly
 * obstructions before the session reports the ad as loaded.
 */
package com.callara.displaysdk.adrenderer

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.callara.displaysdk.adrenderer.util.SASWebViewHandler
import com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManager
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSOpenMeasurementRemoteLogger
import com.callara.displaysdk.coresdkdisplay.util.SCSUiUtil
import kotlinx.coroutines.CoroutineScope

internal class SASHtmlAdRendererRenderAdClosure5(
    private val renderer: SASHtmlAdRenderer,
    private val newWebViewHandler: SASWebViewHandler
) : suspend (CoroutineScope) -> Unit? {
    /**
     * Yields null when startSession returns no session; otherwise the buttons are registered and
     * onAdLoaded runs.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // The web view is added before the buttons layout so that the buttons draw above it.
        renderer.rootLayout.addView(
            newWebViewHandler.webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        val buttonsParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        renderer.rootLayout.addView(renderer.buttonsLayout, buttonsParams)

        // Passing a lambda rather than a boolean lets the listener read the expand state at the
        // time the insets arrive.
        SCSUiUtil.setOnApplyWindowInsetsListener(
            renderer.buttonsLayout,
            SCSUiUtil.Position.TOP_RIGHT
        ) { renderer.expandState == SASHtmlAdRenderer.ExpandState.EXPANDED }

        // This step is skipped when there is no feedback controller, which leaves only the close
        // button.
        renderer.customerFeedbackController?.let {
            renderer.buttonsLayout.addView(it.customerFeedbackButtonView)
        }
        renderer.buttonsLayout.addView(renderer.closeController.closeButtonView)
        renderer.updateUI()

        // start the open measurement session
        return renderer.openMeasurementManager.startSession(
            newWebViewHandler.webView, null, false, renderer.htmlAd.isImpressionPixelInAdMarkup(),
            renderer.remoteLoggerManager as SCSOpenMeasurementRemoteLogger
        )?.let {
            // add close button as "CLOSE_AD" friendly obstruction
            it.addFriendlyObstruction(
                renderer.closeController.closeButtonView,
                SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.CLOSE_AD
            )
            // add feedback button as friendly "OTHER" obstruction
            renderer.customerFeedbackController?.let { controller ->
                it.addFriendlyObstruction(
                    controller.customerFeedbackButtonView,
                    SCSOpenMeasurementManager.AdViewSession.FriendlyObstructionPurpose.OTHER
                )
            }
            it.onAdLoaded()
        }
    }
}
