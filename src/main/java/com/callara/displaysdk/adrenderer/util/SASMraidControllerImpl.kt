package com.callara.displaysdk.adrenderer.util

import com.callara.displaysdk.adlifecycle.SASAdLifecycleController
import com.callara.displaysdk.adrenderer.SASAdRenderer
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.util.SASConstants
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

internal class SASMraidControllerImpl(
    private val webViewHandler: SASWebViewHandler,
    private val adRenderer: SASAdRenderer,
) : SASMraidController {

    /**
     * Stays null until `onAdLifecycleConfigured` runs; until then `mraid` commands are still
     * reported as handled but trigger nothing.
     */
    private var adLifecycleController: SASAdLifecycleController? = null

    override fun onAdLifecycleConfigured(adLifecycleController: SASAdLifecycleController) {
        this.adLifecycleController = adLifecycleController
    }

    override fun setMraidEnv(sdkVersion: String, appId: String, ifa: String, limitAdTracking: Boolean, coppa: Boolean) {
        // The strings go inside single quotes and the booleans are written as bare JavaScript
        // literals `true` or `false`.
        evaluateJavascriptAsync("window.mraidbridge.setEnv('$sdkVersion','$appId','$ifa',$limitAdTracking,$coppa);")
    }

    override fun notifyMraidReady() {
        evaluateJavascriptAsync("window.mraidbridge.notifyReadyEvent();")
    }

    override fun notifyCloseEvent() {
        evaluateJavascriptAsync("window.mraidbridge.notifyCloseEvent();")
    }

    override fun viewabilityUpdated(viewabilityStatus: SCSViewabilityStatus) {
        // The fraction becomes a percentage, so 0.5 is sent as 50.0; a non-viewable status sends
        // 0.0 whatever its fraction.
        val percentage = if (viewabilityStatus.isViewable) {
            viewabilityStatus.percentage * 100
        } else 0.0

        // If percentage > 0 we put the visible rectangle in the parameters.
        val boundingClientRectParam = if (percentage > 0) {
            // The bounds are in pixels and are divided by the screen density to get
            // density-independent units, so a left edge of 300 px at density 2.0 becomes x:150.
            val density = webViewHandler.webView.context.resources.displayMetrics.density

            buildString {
                append("{")
                append("x:${(viewabilityStatus.relativeVisibleBounds.left / density).roundToInt()},")
                append("y:${(viewabilityStatus.relativeVisibleBounds.top / density).roundToInt()},")
                append("width:${(viewabilityStatus.relativeVisibleBounds.width() / density).roundToInt()},")
                append("height:${(viewabilityStatus.relativeVisibleBounds.height() / density).roundToInt()}")
                append("}")
            }
        } else "null"

        // Occlusion rectangles are always reported as empty.
        val occlusionRectParam = "[]"

        // The second argument is a JavaScript object literal or `null`, and the third is always an
        // empty array.
        evaluateJavascriptAsync("window.mraidbridge.onExposureChanged($percentage,$boundingClientRectParam,$occlusionRectParam);")
    }

    @Throws(URISyntaxException::class)
    override fun processMraidCommand(url: String): Boolean {
        // A malformed URL throws `URISyntaxException` here, and the caller receives it.
        val uri = URI(url)

        return if (uri.scheme == "mraid") {
            // The value of this `when` is discarded, so the result of `expandAdView` is unused.
            // Hosts other than these three fall through with no action.
            when (uri.host) {
                "expand" -> adLifecycleController?.expandAdView()
                "unload" -> {
                    adLifecycleController?.unloadAd(null)
                    true
                }
                "close" -> {
                    adLifecycleController?.closeAdView()
                    true
                }
            }
            // Any URL with the `mraid` scheme counts as consumed, even an unknown command; any
            // other scheme returns false.
            true
        } else false
    }

    override fun setPlacementType(placementType: SASConstants.Mraid.PlacementType) {
        evaluateJavascriptAsync("window.mraidbridge.setPlacementType('${placementType.type}');")
    }

    override fun setCurrentAppOrientation(orientation: SASConstants.Mraid.Orientation, isLocked: Boolean) {
        evaluateJavascriptAsync("window.mraidbridge.setCurrentAppOrientation('${orientation.value}', $isLocked);")
    }

    override fun setScreenSize(width: Int, height: Int) {
        evaluateJavascriptAsync("window.mraidbridge.setScreenSize($width,$height);")
    }

    override fun setMaxSize(width: Int, height: Int) {
        evaluateJavascriptAsync("window.mraidbridge.setMaxSize($width,$height);")
    }

    override fun setCurrentPosition(x: Int, y: Int, width: Int, height: Int) {
        evaluateJavascriptAsync("window.mraidbridge.setCurrentPosition($x,$y,$width,$height);")
    }

    override fun setDefaultPosition(x: Int, y: Int, width: Int, height: Int) {
        evaluateJavascriptAsync("window.mraidbridge.setDefaultPosition($x,$y,$width,$height);")
    }

    private fun evaluateJavascriptAsync(script: String) {
        // Each call starts a new scope that is never cancelled, and the value returned by the
        // script is ignored.
        CoroutineScope(scriptDispatcher).launch {
            webViewHandler.evaluateJavascript(script)
        }
    }

    private companion object {
        // Single thread so that scripts are evaluated in the order they are issued.
        private val scriptDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

}
