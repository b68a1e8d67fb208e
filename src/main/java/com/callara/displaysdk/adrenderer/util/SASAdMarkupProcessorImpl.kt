package com.callara.displaysdk.adrenderer.util

import com.callara.displaysdk.coresdkdisplay.util.SCSHtmlUtil
import com.callara.displaysdk.util.SASConstants

/**
 * @constructor Creates a new instance of this class with a JavaScript tracking file.
 * @param htmlContent The HTML content to process.
 * @param trackingScript The tracking code appended after the HTML content, if any.
 * @param mraidBridgeUrl The URL of the javascript file used to bridge mraid communication between the SDK and the creative.
 * @param openMeasurementScriptUrl The URL of the OM SDK script.
 */
internal class SASAdMarkupProcessorImpl(
    htmlContent: String,
    trackingScript: String?,
    mraidBridgeUrl: String = SASConstants.Mraid.MRAID_BRIDGE_URL.url,
    openMeasurementScriptUrl: String = "https://apps.sascdn.com/sdk/omsdk/1.5.6/omsdk-v1.min.js",
) : SASAdMarkupProcessor {

    override lateinit var processedAdMarkup: String
        private set

    init {
        val runtimeTrackingUrl = if (!trackingScript.isNullOrEmpty()) {
            "\n$trackingScript"
        } else ""


        var headJsUrlTags = ""


        // Add mraid.js in head if the script is not already present
        if (!htmlContent.contains("\"$MRAID_JS_PLACEHOLDER\"") &&
            !htmlContent.contains("'$MRAID_JS_PLACEHOLDER'")) {
            headJsUrlTags += "<script src=\"$MRAID_JS_PLACEHOLDER\"></script>"
        }

        // Add OM SDK in head if the script is not already present
        if (!htmlContent.contains("\"$openMeasurementScriptUrl\"") &&
            !htmlContent.contains("'$openMeasurementScriptUrl'")) {
            headJsUrlTags += "<script src=\"$openMeasurementScriptUrl\"></script>"
        }

        // The newline is added only when a tag was added, so markup that already has both scripts
        // gets no extra leading line.
        if (headJsUrlTags.isNotEmpty()) headJsUrlTags += "\n"


        // Markup with a valid doctype is not wrapped. The script tags go in front of it and the
        // tracking script goes after it.
        val processedHtmlContent = if (SCSHtmlUtil.hasValidDoctype(htmlContent)) {

            headJsUrlTags +
                    htmlContent +
                    runtimeTrackingUrl

        } else {

            // Other markup is wrapped in a full page, with the script tags in the head and the
            // creative plus tracking in the body.
            HTML_WRAPPER_BEGIN +
                    "\n" +
                    headJsUrlTags +
                    HTML_WRAPPER_MIDDLE +
                    "\n" +
                    htmlContent +
                    runtimeTrackingUrl +
                    "\n" +
                    HTML_WRAPPER_END
        }

        // Only the first double-quoted and the first single-quoted "mraid.js" are pointed at the
        // bridge URL. Any later references stay unchanged.
        processedAdMarkup = processedHtmlContent
            .replaceFirst( "\"$MRAID_JS_PLACEHOLDER\"", "\"$mraidBridgeUrl\"")
            .replaceFirst("'$MRAID_JS_PLACEHOLDER'", "'$mraidBridgeUrl'")
    }

    companion object {
        private const val HTML_WRAPPER_BEGIN = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
        private const val HTML_WRAPPER_MIDDLE = "</head><body style=\"text-align:center;margin:0\">"
        private const val HTML_WRAPPER_END = "</body></html>"
        private const val MRAID_JS_PLACEHOLDER = "mraid.js"
    }
}
