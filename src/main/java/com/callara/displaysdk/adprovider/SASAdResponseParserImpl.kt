package com.callara.displaysdk.adprovider

import android.webkit.URLUtil

import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerification
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerificationResource
import com.callara.displaysdk.exception.SASInvalidAdException
import com.callara.displaysdk.exception.SASJSONException
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdResponse
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigAdRender
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigPubRender
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigTransparency
import com.callara.displaysdk.model.digitalserviceact.SASReceivedDigitalServiceActConfig
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.tracking.video.SASVideoTrackingEvent
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEvent
import com.callara.displaysdk.util.SASLog
import com.callara.displaysdk.util.extension.getBooleanOrNull
import com.callara.displaysdk.util.extension.getDoubleOrNull
import com.callara.displaysdk.util.extension.getIntOrNull
import com.callara.displaysdk.util.extension.getStringOrNull
import com.callara.displaysdk.util.extension.toMap

import org.json.JSONException
import org.json.JSONObject

/**
 * This class provide parsing service for [JSONObject] to convert a JSON format in [SASAdResponse]
 */
internal class SASAdResponseParserImpl : SASAdResponseParser {

    /**
     * The returned list holds the mediation ads first, in array order, followed by the main ad
     * when it parses. The call only fails when no ad at all could be built. The no-ad URL is
     * returned only when the main ad is missing or failed to parse.
     */
    override fun parseResponse(
        rawAdResponse: String,
        remoteLoggerManager: SASRemoteLoggerManager,
        isDsaRequired: Boolean
    ): SASAdResponse {
        // Only a JSONException is logged remotely and wrapped in SASJSONException here. An
        // exception of any other type propagates unchanged.
        try {
            // Get the raw JSON object from the ad Response
            val rawAdResponseJSON = JSONObject(rawAdResponse)

            // Check if the ad response contains an nfs URL
            var noAdUrl: String? = rawAdResponseJSON.optString(RootKeys.NO_AD_URL)

            // Create the list to hold parsed ads
            // Try to fetch mediation ads.
            // Exceptions are caught here as the main ad should be displayed
            // If this one succeed
            val allAds = parseMediationAds(rawAdResponseJSON, isDsaRequired).apply {
                try {
                    // Try to parse the main ad
                    val mainAd = parseMainAd(rawAdResponseJSON, isDsaRequired)
                    // The main ad is appended after the mediation ads, so it is always the last
                    // element of the list.
                    add(mainAd)
                    // The no ad URL is only kept when the main ad is missing
                    noAdUrl = null
                } catch (ex: Exception) {
                    // isEmpty() is checked on the mediation list, since this runs inside apply.
                    // With at least one mediation ad the main-ad failure is dropped. With none,
                    // the failure becomes the result of the whole parse.
                    if (isEmpty()) {
                        // If some mediation ads were fetched, then just ignore this exception.
                        // Otherwise, re-throw
                        throw ex
                    }
                }
            }

            // Copies the working list into a read-only one, so callers cannot add to the list
            // built here.
            return SASAdResponse(allAds.toList(), noAdUrl)
        } catch (e: JSONException) {
            // The error is reported to the remote logger before being rethrown as the public
            // SASJSONException type.
            remoteLoggerManager.logJsonParsingError(e)
            throw SASJSONException("The received ad response is invalid. Please check your placement programmation. \nDetailed error: $e")
        }
    }

    /**
     * Parse mediation ads from a JSON object
     *
     * @param rawAdResponseJSON JSON response of the mediation ad
     * @return [List] of mediation ads
     */
    private fun parseMediationAds(rawAdResponseJSON: JSONObject, isDsaRequired: Boolean): MutableList<SASAd> {
        // An absent mediation array yields an empty list rather than null, which parseResponse
        // relies on for its isEmpty() check.
        val mediationAds = mutableListOf<SASAd>()
        val jsonArrayOfMediationAds = rawAdResponseJSON.optJSONArray(RootKeys.MEDIATION_ADS)
        if (jsonArrayOfMediationAds != null) {

            // Iterate the array to fetch each entry
            for (i in 0 until jsonArrayOfMediationAds.length()) {
                // Array entries that are not JSON objects are skipped without logging.
                val mediationAdJSON = jsonArrayOfMediationAds[i] as? JSONObject
                if (mediationAdJSON != null) {
                    // Each entry is parsed in isolation, so one malformed mediation ad drops only
                    // itself and leaves the others in the list.
                    try {
                        val extraParametersJSONObject =
                            mediationAdJSON.optJSONObject(EXTRA_PARAMETERS)

                        // getString throws when the adapter class name is absent. That is caught
                        // below, so the entry is discarded.
                        val adapterClassName = mediationAdJSON.getString(ADAPTER_CLASS_NAME)
                        val adFormatType =
                            SASAdFormatType.typeOf(mediationAdJSON.optInt(FORMAT_TYPE, -1))
                        val bannerIntegrationType = mediationAdJSON.getIntOrNull(BANNER_INTEGRATION_TYPE)
                        // For mediation ads the insertion id is read at the ad's root. The main ad
                        // reads it inside extraParameters instead.
                        val insertionId = mediationAdJSON.optString(EXTRA_PARAMETERS_INSERTION_ID)
                        val impressionPixelList = optImpressionPixelUrls(mediationAdJSON)
                        val adLoadedPixels = optAdLoadedPixels(mediationAdJSON)
                        val clickPixelUrls = optClickPixelUrls(mediationAdJSON)
                        val viewabilityEvents = optViewabilityTrackingEvents(mediationAdJSON)
                        val width = mediationAdJSON.getIntOrNull(WIDTH)
                        val height = mediationAdJSON.getIntOrNull(HEIGHT)
                        val mediationAndroidAdapterClassName = mediationAdJSON.optString(MEDIATION_ADAPTER_CLASS_NAME)
                        // optInt yields 0 when sdkId is absent, so the id is never null for a
                        // mediation ad.
                        val mediationSdkId = mediationAdJSON.optInt(MEDIATION_SDK_ID)
                        val mediationSdkName = mediationAdJSON.optString(MEDIATION_SDK_NAME)
                        val placementConfig = mediationAdJSON.optJSONObject(MediationPlacementConfig.NODE_NAME)
                        // Null when the placementConfig node is absent.
                        val placementInfo = placementConfig?.optString(MediationPlacementConfig.SERVER_SIDE_PARAMETERS_STRING)
                        val channelType = mediationAdJSON.getIntOrNull(CHANNEL_TYPE)

                        // Creative content, click-through and video tracking fields are always
                        // null for mediation ads. Only the main ad carries them.
                        mediationAds += SASAd(
                            adapterClassName = adapterClassName,
                            formatType = adFormatType,
                            bannerIntegrationType = bannerIntegrationType,
                            insertionId = insertionId,
                            htmlContent = null,
                            scriptUrl = null,
                            trackingScript = null,
                            impressionPixelUrls = impressionPixelList,
                            isImpressionPixelInAdMarkup = null,
                            adLoadedPixelUrls = adLoadedPixels,
                            clickPixelUrls = clickPixelUrls,
                            clickThroughUrl = null,
                            viewabilityTrackingEvents = viewabilityEvents,
                            videoTrackingEvents = null,
                            portraitWidth = width,
                            portraitHeight = height,
                            landscapeWidth = null,
                            landscapeHeight = null,
                            interstitialDuration = null,
                            extraParameters = extraParametersJSONObject?.toMap(),
                            channelType = channelType,
                            mediationAdapterClassName = mediationAndroidAdapterClassName,
                            mediationSdkId = mediationSdkId,
                            mediationSdkName = mediationSdkName,
                            mediationServerSideParametersString = placementInfo,
                        )
                    } catch (ex: Exception) {
                        // This is mediation ad, so this one is optional
                        SASLog.logDebug(SASAdResponseParserImpl::class.java.simpleName, "Mediation ad parsing failure, $ex")
                    }
                }
            }
        }
        return mediationAds
    }

    /**
     * Parse main ad from a JSON object
     *
     * @param rawAdResponseJSON JSON response of the main ad
     * @return main [SASAd]
     */
    private fun parseMainAd(rawAdResponseJSON: JSONObject, isDsaRequired: Boolean): SASAd {
        // A missing "ad" node raises SASInvalidAdException. parseResponse keeps that exception
        // only when no mediation ad was parsed.
        val rawAdJSONObj = rawAdResponseJSON.optJSONObject(RootKeys.MAIN_AD_ELEMENT)
        if (rawAdJSONObj != null) {
            val nativeJSONObject = rawAdJSONObj.optJSONObject(NativeNode.NODE_NAME)
            val extraParametersJSONObject = rawAdJSONObj.optJSONObject(EXTRA_PARAMETERS)
            val biddingNodeJSONObject = rawAdJSONObj.optJSONObject(BiddingNode.NODE_NAME)
            val priceJSONObj = biddingNodeJSONObject?.optJSONObject(BiddingNode.Price.NODE_NAME)
            // The value is in seconds. Only positive values are converted: 5 becomes 5000 ms,
            // while 0 or -1 pass through unchanged.
            val closeAppearanceDelay = rawAdJSONObj.getIntOrNull(CLOSE_APPEARANCE_DELAY)
                ?.let {
                    // if closeAdDelayInSeconds is positive, convert it to milliseconds, otherwise keep it
                    if (it > 0) {
                        it * 1000
                    } else {
                        it
                    }
                }

            val icon = nativeJSONObject?.optJSONObject(NativeNode.Icon.NODE_NAME)
            val cover = nativeJSONObject?.optJSONObject(NativeNode.Cover.NODE_NAME)

            // This is the one compulsory key. A missing value throws JSONException, which fails
            // the main ad.
            val adapterClassName = rawAdJSONObj.getString(ADAPTER_CLASS_NAME)
            val adFormatType = SASAdFormatType.typeOf(rawAdJSONObj.optInt(FORMAT_TYPE, -1))
            val bannerIntegrationType =
                rawAdJSONObj.getIntOrNull(BANNER_INTEGRATION_TYPE)
            // Null when either extraParameters or its insertionId is absent.
            val insertionId = extraParametersJSONObject?.getStringOrNull(INSERTION_ID)
            val creativeHtml = rawAdJSONObj.getStringOrNull(CREATIVE_HTML)
            val creativeScriptUrl = rawAdJSONObj.getStringOrNull(CREATIVE_SCRIPT_URL)
            val trackingScript = rawAdJSONObj.getStringOrNull(TRACKING_SCRIPT)
            // These helpers each return null rather than an empty list when nothing usable is
            // found.
            val impressionPixelList = optImpressionPixelUrls(rawAdJSONObj)
            val isImpressionPixelInADM = rawAdJSONObj.getBooleanOrNull(IMPRESSION_PIXEL_IN_ADM)
            val adLoadedPixels = optAdLoadedPixels(rawAdJSONObj)
            val clickPixelUrls = optClickPixelUrls(rawAdJSONObj)
            val clickThroughUrl = rawAdJSONObj.getStringOrNull(CLICK_THROUGH_URL)
            val viewabilityEvents = optViewabilityTrackingEvents(rawAdJSONObj)
            // Video tracking events are built only when the native node holds a trackEvents URL
            // template.
            val videoTrackingEvents = optVideoTrackingEvents(rawAdJSONObj)
            val landscapeWidth = rawAdJSONObj.getIntOrNull(LANDSCAPE_WIDTH)
            val landscapeHeight = rawAdJSONObj.getIntOrNull(LANDSCAPE_HEIGHT)
            val portraitWidth = rawAdJSONObj.getIntOrNull(PORTRAIT_WIDTH)
            val portraitHeight = rawAdJSONObj.getIntOrNull(PORTRAIT_HEIGHT)
            // Seconds to milliseconds for every present value: 10 becomes 10000. Unlike the close
            // delay, zero and negative values are multiplied too, so -1 becomes -1000.
            val duration = rawAdJSONObj.getIntOrNull(INTERSTITIAL_DURATION)?.let { it * 1000 }
            val isCloseOnClick = rawAdJSONObj.getBooleanOrNull(CLOSE_ON_CLICK)
            val videoUrl = nativeJSONObject?.getStringOrNull(NativeNode.VIDEO_URL)
            val vastUrl = nativeJSONObject?.getStringOrNull(NativeNode.VAST_URL)
            val vastMarkup = nativeJSONObject?.getStringOrNull(NativeNode.VAST_MARKUP)

            // optOmSdkAdVerifications throws JSONException when an array entry is not an object,
            // which fails the main ad.
            val adVerificationOMSDKList = optOmSdkAdVerifications(rawAdJSONObj)

            // Native Video related fields
            val isCloseAuto = nativeJSONObject?.getIntOrNull(NativeNode.AUTOCLOSE)?.let { it == 1 }
            // Null whenever the native node or the key is absent.
            val skipPolicy = nativeJSONObject?.getIntOrNull(NativeNode.SKIP_POLICY)
            val audioMode = nativeJSONObject?.getIntOrNull(NativeNode.AUDIO_MODE)
            val blurBlackgroundNodeJSONObject = nativeJSONObject?.optJSONObject(NativeNode.BlurBlackgroundNode.NODE_NAME)

            // Null when the blur node is absent. When the node exists without blurRadius, optInt
            // yields 0.
            val videoBlurBackgroundRadius = blurBlackgroundNodeJSONObject?.optInt(NativeNode.BlurBlackgroundNode.BLUR_RADIUS)
            // 1 maps to true and any other integer to false. A missing value stays null.
            val isRedirectOnFirstClick = nativeJSONObject?.getIntOrNull(NativeNode.REDIRECT_ON_FIRST_CLICK)?.let { it == 1 }

            // Null when extraParameters is absent.
            val extraParameters = extraParametersJSONObject?.toMap()
            val backgroundColor = nativeJSONObject?.getStringOrNull(NativeNode.BACKGROUND_COLOR)
            val creativeWidth = nativeJSONObject?.getIntOrNull(NativeNode.CREATIVE_WIDTH)
            val creativeHeight = nativeJSONObject?.getIntOrNull(NativeNode.CREATIVE_HEIGHT)
            val videoWidth = nativeJSONObject?.getIntOrNull(NativeNode.VIDEO_WIDTH)
            val videoHeight = nativeJSONObject?.getIntOrNull(NativeNode.VIDEO_HEIGHT)
            val parallaxMode = nativeJSONObject?.getIntOrNull(NativeNode.PARALLAX_MODE)
            val parallaxMargins =
                nativeJSONObject?.optJSONObject(NativeNode.PARALLAX_MARGINS)?.toMap()
            val channelType = rawAdJSONObj.getIntOrNull(CHANNEL_TYPE)

            // Native ads related fields
            val title = nativeJSONObject?.getStringOrNull(NativeNode.TITLE)
            val bodyText = nativeJSONObject?.getStringOrNull(NativeNode.BODY)
            val callToActionText = nativeJSONObject?.getStringOrNull(NativeNode.CALL_TO_ACTION)
            val sponsoredText = nativeJSONObject?.getStringOrNull(NativeNode.SPONSORED)
            val rating = nativeJSONObject?.getDoubleOrNull(NativeNode.RATING)
            val iconImageUrl = icon?.getStringOrNull(NativeNode.Icon.URL)
            val iconImageWidth = icon?.getIntOrNull(NativeNode.Icon.WIDTH)
            val iconImageHeight = icon?.getIntOrNull(NativeNode.Icon.HEIGHT)
            val coverImageUrl = cover?.getStringOrNull(NativeNode.Cover.URL)
            val coverImageWidth = cover?.getIntOrNull(NativeNode.Cover.WIDTH)
            val coverImageHeight = cover?.getIntOrNull(NativeNode.Cover.HEIGHT)

            // Get the optional bid price value
            val bidPrice = priceJSONObj?.getDoubleOrNull(BiddingNode.Price.CPM)
            // Both price fields are null unless bidding and price nodes are both present.
            val bidPriceCurrency = priceJSONObj?.getStringOrNull(BiddingNode.Price.CURRENCY)

            // The DSA node is read only when the caller requires it. Otherwise the config is null
            // even if the response carries one.
            val digitalServiceActConfigJson = if (isDsaRequired) optDigitalServiceActConfig(rawAdJSONObj) else null

            return SASAd(
                adapterClassName = adapterClassName,
                formatType = adFormatType,
                bannerIntegrationType = bannerIntegrationType,
                insertionId = insertionId,
                htmlContent = creativeHtml,
                scriptUrl = creativeScriptUrl,
                trackingScript = trackingScript,
                impressionPixelUrls = impressionPixelList,
                isImpressionPixelInAdMarkup = isImpressionPixelInADM,
                adLoadedPixelUrls = adLoadedPixels,
                clickPixelUrls = clickPixelUrls,
                clickThroughUrl = clickThroughUrl,
                viewabilityTrackingEvents = viewabilityEvents,
                videoTrackingEvents = videoTrackingEvents,
                portraitWidth = portraitWidth,
                portraitHeight = portraitHeight,
                landscapeWidth = landscapeWidth,
                landscapeHeight = landscapeHeight,
                interstitialDuration = duration,
                closeOnClick = isCloseOnClick,
                closeButtonAppearanceDelay = closeAppearanceDelay,
                videoUrl = videoUrl,
                vastUrl = vastUrl,
                vastMarkup = vastMarkup,
                adVerifications = adVerificationOMSDKList,
                parallaxVideoWidth = videoWidth,
                parallaxVideoHeight = videoHeight,
                autoCloseWhenVideoEnds = isCloseAuto,
                skipPolicy = skipPolicy,
                audioMode = audioMode,
                blurRadius = videoBlurBackgroundRadius,
                redirectOnFirstClick = isRedirectOnFirstClick,
                extraParameters = extraParameters,
                backgroundColor = backgroundColor,
                creativeWidth = creativeWidth,
                creativeHeight = creativeHeight,
                parallaxMode = parallaxMode,
                parallaxMarginsMap = parallaxMargins,
                channelType = channelType,
                nativeAdTitle = title,
                nativeAdBody = bodyText,
                nativeAdCallToAction = callToActionText,
                nativeAdAdvertiser = sponsoredText,
                nativeAdRating = rating,
                nativeAdIconImageUrl = iconImageUrl,
                nativeAdIconImageWidth = iconImageWidth,
                nativeAdIconImageHeight = iconImageHeight,
                nativeAdCoverImageUrl = coverImageUrl,
                nativeAdCoverImageWidth = coverImageWidth,
                nativeAdCoverImageHeight = coverImageHeight,
                biddingPriceCpm = bidPrice,
                biddingPriceCurrency = bidPriceCurrency,
                mediationAdapterClassName = null,
                mediationSdkId = null,
                mediationSdkName = null,
                mediationServerSideParametersString = null,
                dsaConfig = digitalServiceActConfigJson,
            )
        } else {
            throw SASInvalidAdException("No ad in the AdResponse JSON.")
        }
    }

    /**
     * Parse the SASOmSdkVerifications from the raw ad response as JSONObject.
     *
     * @param rawAdJson the raw ad as JSONObject
     * @return the list of SASOmSdkVerification
     */
    internal fun optOmSdkAdVerifications(rawAdJson: JSONObject): List<SCSVastAdVerification>? {
        // Verifications are read from inside the native node. Entries with a blank or missing
        // javascriptResourceUrl are skipped. The function returns null when the array is absent or
        // nothing was kept.
        return rawAdJson.optJSONObject(NativeNode.NODE_NAME)
            ?.optJSONArray("omSDKAdVerifications")
            ?.let { jsonArray ->
                val omSdkAdVerifications = mutableListOf<SCSVastAdVerification>()
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws JSONException when an entry is not an object, so a
                    // single bad entry fails the whole parse rather than being skipped.
                    val omSdkAdVerificationJSONObj = jsonArray.getJSONObject(i)
                    val url = omSdkAdVerificationJSONObj.optString("javascriptResourceUrl", "")
                    // Only parse it if there is a javascript resource url value
                    if (url.isNotBlank()) {
                        // Each verification carries exactly one JavaScript resource and an empty
                        // tracking event list.
                        omSdkAdVerifications += SCSVastAdVerification(
                            vendorKey = omSdkAdVerificationJSONObj.optString("vendor"),
                            adVerificationResources = arrayListOf(
                                SCSVastAdVerificationResource(
                                    type = SCSVastAdVerificationResource.Type.JAVASCRIPT,
                                    uri = url,
                                    apiFramework = null,
                                    isBrowserOptional = true,
                                    creativeType = null
                                )
                            ),
                            adVerificationTrackingEventList = arrayListOf(),
                            adVerificationParameters = omSdkAdVerificationJSONObj.optString(
                                "verificationParameters"
                            )
                        )
                    }
                }
                // If there is no verification in the list, return null
                return if (omSdkAdVerifications.isEmpty()) {
                    null
                } else {
                    omSdkAdVerifications
                }
            }
    }

    /**
     * Create a list containing all the ad loaded pixels urls
     * from this [JSONObject]
     * @param rawAdJson the raw ad as [JSONObject]
     * @return the list of ad loaded pixels urls
     */
    internal fun optAdLoadedPixels(rawAdJson: JSONObject): List<String>? {
        // Null when the adLoaded array is absent or no entry holds a valid URL.
        return rawAdJson.optJSONArray(AdLoadedPixel.ARRAY)
            ?.let { jsonArray ->
                val adLoadedPixels = mutableListOf<String>()
                for (i in 0 until jsonArray.length()) {
                    // A non-object entry throws JSONException instead of being skipped.
                    val adViewabilityJSONObj = jsonArray.getJSONObject(i)
                    val adLoadedPixel = adViewabilityJSONObj.getStringOrNull(AdLoadedPixel.URL)
                    adLoadedPixel?.takeIf {
                        // Entries without trackUrl, or with a value URLUtil rejects, are dropped
                        // silently.
                        URLUtil.isValidUrl(it)
                    }?.also {
                        adLoadedPixels.add(it)
                    }
                }
                return if (adLoadedPixels.isEmpty()) {
                    null
                } else {
                    adLoadedPixels.toList()
                }
            }
    }

    /**
     * Create a list of viewability events containing all the view count pixels
     * from this [JSONObject]
     * @param rawAdJson the raw ad as [JSONObject]
     * @return the list of [SASViewabilityTrackingEvent]
     */
    fun optViewabilityTrackingEvents(rawAdJson: JSONObject): List<SASViewabilityTrackingEvent>? {
        // Only entries with a positive duration and an area between 0 and 100 are kept. The result
        // is null when none qualify.
        return rawAdJson.optJSONArray(ViewabilityPixel.ARRAY)
            ?.let { jsonArray ->
                val trackingEvents = mutableListOf<SASViewabilityTrackingEvent>()
                for (i in 0 until jsonArray.length()) {
                    val adViewabilityJSONObj = jsonArray.getJSONObject(i)

                    val pixelUrl = adViewabilityJSONObj.optString(ViewabilityPixel.URL)
                    val duration =
                        adViewabilityJSONObj.optInt(ViewabilityPixel.DURATION, -1).toLong() * 1000 // Conversion from seconds to milliseconds
                    // The area is a percentage turned into a fraction: 50 gives 0.5. Dividing by
                    // 100.0 keeps the fraction instead of truncating it to 0. A missing area gives
                    // -0.01, which is rejected.
                    val percent = adViewabilityJSONObj.optInt(ViewabilityPixel.AREA, -1) / 100.0

                    // Ignore this tracker if the data is invalid
                    if (duration > 0L && percent >= 0 && percent <= 1) {
                        // Every kept tracker gets the fixed name "viewcount" and is consumable.
                        trackingEvents += SASViewabilityTrackingEvent(
                            name = "viewcount",
                            pixelUrl = pixelUrl,
                            consumable = true,
                            duration = duration,
                            percent = percent
                        )
                    }
                }

                // If there are no viewability tracking events, return null
                if (trackingEvents.isEmpty()) {
                    null
                } else {
                    trackingEvents.toList()
                }
            }
    }

    /**
     * Generate a list of video tracking events for this ad.
     * Get tracking pixels url from [NativeNode.TRACKING_EVENTS_NODE] node of the ad.
     * @param rawAdJson the raw ad as [JSONObject]
     * @return a [List] of [SASVideoTrackingEvent] or null if no tracking event info is available
     */
    fun optVideoTrackingEvents(rawAdJson: JSONObject): List<SASVideoTrackingEvent>? {
        return rawAdJson.optJSONObject(NativeNode.NODE_NAME)
            ?.optJSONObject(NativeNode.TRACKING_EVENTS_NODE)
            ?.getStringOrNull(NativeNode.TRACKING_EVENTS_URL_TEMPLATE)
            ?.let { urlTemplate ->
                val trackingEvents = mutableListOf<SASVideoTrackingEvent>()
                // One event is produced for every VideoEvent value, all sharing the same template.
                // Only the events listed in CONSUMABLE_EVENTS are consumable.
                for (videoEvent in SCSConstants.VideoEvent.values()) {
                    val eventName = videoEvent.toString()
                    // The literal "[eventName]" placeholder is replaced, case-sensitively, by the
                    // event name, and the result is trimmed. The offset is always -1.
                    trackingEvents += SASVideoTrackingEvent(
                        eventName = videoEvent.toString(),
                        eventUrl = urlTemplate.replace("[eventName]", eventName, false)
                            .trim(),
                        isConsumable = SCSConstants.VideoEvent.CONSUMABLE_EVENTS.contains(videoEvent),
                        eventOffset = -1L
                    )
                }

                if (trackingEvents.isEmpty()) {
                    null
                } else {
                    trackingEvents.toList()
                }
            }
    }

    /**
     * Create a list of all the click pixels url defined in this [JSONObject]
     * @param rawAdJson the raw ad as [JSONObject]
     * @return the list of click pixels urls
     */
    internal fun optClickPixelUrls(rawAdJson: JSONObject): List<String>? {
        // Only the trackClickUrls array is read when it yields at least one valid URL. The legacy
        // countClickUrl key is used just as a fallback.
        val clickPixelUrls = mutableListOf<String>()

        // First parse the array
        rawAdJson.optJSONArray(CLICK_TRACKING_URLS)?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                // Array values are read as strings and kept only when URLUtil accepts them, so
                // invalid entries are dropped.
                jsonArray.optString(i).takeIf {
                    URLUtil.isValidUrl(it)
                }?.also {
                    clickPixelUrls.add(it)
                }
            }
        }

        // If no url has been set from the array, use the old key "countClickUrl"
        if (clickPixelUrls.isEmpty()) {
            // Consulted only when the array is absent or gave no valid URL.
            rawAdJson.getStringOrNull(CLICK_PIXEL_URL)
                ?.takeIf {
                    URLUtil.isValidUrl(it)
                }
                ?.also {
                    clickPixelUrls.add(it)
                }
        }

        // Return null if no url were formed, otherwise return the list
        return if (clickPixelUrls.isEmpty()) {
            // Null when neither source produced a valid URL.
            null
        } else {
            clickPixelUrls
        }
    }

    /**
     * Create a list of the impression pixels.
     *
     * IMPORTANT: there is a known bug in Alfred where array of url are not properly formatted, so the extraction of each URL is done manually
     *
     * @param rawAdJson the raw ad as [JSONObject]
     * @return the list of impression pixels urls
     */
    internal fun optImpressionPixelUrls(rawAdJson: JSONObject): List<String>? {
        // impUrls takes precedence over impUrl. optString never returns null, so impressionUrls is
        // non-null from here on.
        val impressionUrls = rawAdJson.getStringOrNull(IMPRESSION_PIXEL_URLS)
            ?: rawAdJson.optString(IMPRESSION_PIXEL_URL)

        // A lone "," counts as no pixel. Unlike the click and ad-loaded URLs, these are not
        // checked with URLUtil.
        return if (impressionUrls.isNotBlank() && impressionUrls != ",") {
            // Split the raw string on each ", http" separator and trim all the URLs
            impressionUrls.split("\\s*,\\s*[hH][tT]{2}[pP]".toRegex()).mapIndexed { idx, next ->
                return@mapIndexed ((if (idx > 0) "http" else "") + next).trim()
            }.toMutableList().apply {
                // Check if the list is non-empty. Since the first condition has been met,
                // this should be true, but it doesn't hurt to check for safety.
                if (isNotEmpty()) {
                    // Check if the last URL ends with a comma.
                    // There are some cases in which a URL ends with ', ' and another one is appended next.
                    // Since the Alfred bug is on the array level, we can safely keep the first part before ',' since
                    // this means the end of the array anyway (thus the end of a valid event). Basically, this check
                    // means that the array has been stopped because of the bug.

                    val lastUrl = this[size - 1]
                    if (lastUrl.endsWith(",")) {
                        // Create a new url without ',' at the end of it
                        val newLastUrl = lastUrl.substring(0, lastUrl.length - 1)

                        // Remove the old last index
                        removeAt(size - 1)

                        // Add again the new value
                        add(newLastUrl.trim())
                    }
                }
            }.toList()
        } else {
            null
        }
    }

    /**
     * Parse the [SASReceivedDigitalServiceActConfig] from the given raw json
     *
     * @param rawAdJson the raw JSON of the ad
     * @return the [SASReceivedDigitalServiceActConfig]
     */
    internal fun optDigitalServiceActConfig(rawAdJson: JSONObject): SASReceivedDigitalServiceActConfig? {
        // Any missing required field throws, and the catch below turns it into null. One bad
        // transparency entry therefore drops the whole config, not just that entry.
        return try {
            // getJSONObject throws when the dsa node is absent, which also yields null.
            val digitalServiceActJSONObj = rawAdJson.getJSONObject(DigitalServiceAct.NODE_NAME)

            val transparencies = mutableListOf<SASDigitalServiceActConfigTransparency>()

            // For each transparency: if a required field is missing, the exception (cancelling all the process) is caught
            digitalServiceActJSONObj.optJSONArray(DigitalServiceAct.Transparency.NODE_NAME)?.let { transparenciesJSONArray ->
                for (i in 0 until transparenciesJSONArray.length()) {
                    // The cast throws ClassCastException for a non-object entry, and that is
                    // caught below too.
                    val transparencyJSONObj = transparenciesJSONArray.get(i) as JSONObject

                    val dsaParams = mutableListOf<Int>()

                    // For each dsa param, if a value is missing, the exception (cancelling all the process) is caught
                    transparencyJSONObj.getJSONArray(DigitalServiceAct.Transparency.DSA_PARAMS).let { dsaParamsJSONArray ->
                        for (j in 0 until dsaParamsJSONArray.length()) {
                            dsaParams.add(dsaParamsJSONArray.getInt(j))
                        }
                    }

                    // If a domain is missing, the exception (cancelling all the process) is caught
                    val domain = transparencyJSONObj.getString(DigitalServiceAct.Transparency.DOMAIN)
                    transparencies.add(SASDigitalServiceActConfigTransparency(domain, dsaParams.toList()))
                }
            }

            // behalf, paid, adrender and pubrender are all required, while the transparency array
            // itself is optional.
            val behalf = digitalServiceActJSONObj.getString(DigitalServiceAct.BEHALF)
            val paid = digitalServiceActJSONObj.getString(DigitalServiceAct.PAID)
            val adRender = SASDigitalServiceActConfigAdRender.adRenderFromValue(digitalServiceActJSONObj.getInt(DigitalServiceAct.AD_RENDER))
            val pubRender = SASDigitalServiceActConfigPubRender.pubRenderFromValue(digitalServiceActJSONObj.getInt(DigitalServiceAct.PUB_RENDER))
            val transparenciesList = transparencies.toList()
            // The raw dsa node is kept as a string next to the parsed fields.
            val json = digitalServiceActJSONObj.toString()

            SASReceivedDigitalServiceActConfig(behalf, paid, adRender, pubRender, transparenciesList, json)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * These JSON keys are shared with code that reads ad responses, so renaming a value here
     * changes the wire format that is parsed.
     */
    companion object {
        //region Compulsory json keys
        /**
         * The ad adapter classname key
         */
        const val ADAPTER_CLASS_NAME = "androidAdapterClassName"

        //endregion

        //region Other keys
        /**
         * The ad format type key
         */
        const val FORMAT_TYPE = "formatType"

        /**
         * The ad bannerIntegrationType key
         */
        const val BANNER_INTEGRATION_TYPE = "bannerIntegrationType"

        //area ExtraParameters node
        const val EXTRA_PARAMETERS = "extraParameters"
        /**
         * This is the same key string as INSERTION_ID. Mediation ads read it at the ad root, while
         * the main ad reads it inside extraParameters.
         */
        const val EXTRA_PARAMETERS_INSERTION_ID = "insertionId"

        //endregion

        //region Mediation ads key
        /**
         * The mediation SDK id, name and adapter classname keys
         */
        const val MEDIATION_SDK_ID = "sdkId"
        const val MEDIATION_SDK_NAME = "sdkName"
        const val MEDIATION_ADAPTER_CLASS_NAME = "mediationAndroidAdapterClassName"

        //endregion

        //region Content keys
        /**
         * The creative html content key
         */
        const val CREATIVE_HTML = "html"

        /**
         * The creative script url content key
         */
        const val CREATIVE_SCRIPT_URL = "scriptUrl"

        /**
         * Tracking script content key
         */
        const val TRACKING_SCRIPT = "trackingScript"

        /**
         * The Impression pixel url key
         */
        const val IMPRESSION_PIXEL_URL = "impUrl"

        /**
         * The Impression pixels urls key
         */
        const val IMPRESSION_PIXEL_URLS = "impUrls"

        /**
         * The impression pixel contained in ADM
         */
        const val IMPRESSION_PIXEL_IN_ADM = "impressionPixelInADM"

        /**
         * The click pixel url key
         */
        const val CLICK_PIXEL_URL = "countClickUrl" // Old key name of clickPixelUrls

        /**
         * The click pixels urls key
         */
        const val CLICK_TRACKING_URLS = "trackClickUrls"

        /**
         * The clickThroughUrl key
         */
        const val CLICK_THROUGH_URL = "clickUrl"

        /**
         * Duration integrity value
         */
        const val INTERSTITIAL_DURATION = "duration"

        /**
         * Close on click value
         */
        const val CLOSE_ON_CLICK = "closeOnClick"

        /**
         * Delay before the close button appears
         */
        const val CLOSE_APPEARANCE_DELAY = "closeAppearanceDelay"

        /**
         * Insertion id key
         */
        const val INSERTION_ID = "insertionId"

        /**
         * Width value
         */
        const val WIDTH = "width"

        /**
         * Height value
         */
        const val HEIGHT = "height"

        /**
         * Landscape width value
         */
        const val LANDSCAPE_WIDTH = "landscapeWidth"

        /**
         * Landscape height value
         */
        const val LANDSCAPE_HEIGHT = "landscapeHeight"

        /**
         * Portrait width value
         */
        const val PORTRAIT_WIDTH = "portraitWidth"

        /**
         * Portrait height value
         */
        const val PORTRAIT_HEIGHT = "portraitHeight"

        /**
         * Channel type key
         */
        const val CHANNEL_TYPE = "channelType"


        /**
         * The section containing mediation placement config
         */
        object MediationPlacementConfig {
            const val NODE_NAME = "placementConfig"
            const val SERVER_SIDE_PARAMETERS_STRING = "placementInfo"
        }

        /**
         * The section containing all keys of the ad response root
         */
        object RootKeys {
            const val INVENTORY_ID = "inventoryId"
            const val NETWORK_ID = "networkId"
            const val AD_CALL_DATE = "adCallDate"
            const val MAIN_AD_ELEMENT = "ad"
            const val MEDIATION_ADS = "mediationAds"
            const val NO_AD_URL = "noAdUrl"
        }

        /**
         * The node object data that describes a native ads
         */
        object NativeNode {
            const val NODE_NAME = "native"

            // Video ads related fields
            const val VIDEO_URL = "videoUrl"
            const val VAST_URL = "vastUrl"
            const val VAST_MARKUP = "vastMarkup"
            const val AUTOCLOSE = "autoclose"
            const val SKIP_POLICY = "skipPolicy"
            const val AUDIO_MODE = "audioMode"
            const val REDIRECT_ON_FIRST_CLICK = "redirectOnFirstClick"
            const val BACKGROUND_COLOR = "backgroundColor"
            const val CREATIVE_WIDTH = "creativeWidth"
            const val CREATIVE_HEIGHT = "creativeHeight"
            /**
             * The constant is named VIDEO_WIDTH, but the JSON key is parallaxVideoWidth.
             */
            const val VIDEO_WIDTH = "parallaxVideoWidth"
            const val VIDEO_HEIGHT = "parallaxVideoHeight"
            const val PARALLAX_MODE = "parallaxMode"
            const val PARALLAX_MARGINS = "parallaxMargins"
            const val TRACKING_EVENTS_NODE = "trackEvents"
            const val TRACKING_EVENTS_URL_TEMPLATE = "urlTemplate"

            /**
             * Object class associated to the blur blackground node
             */
            object BlurBlackgroundNode {
                const val NODE_NAME = "videoBlurredBackground"
                const val BLUR_RADIUS = "blurRadius"
            }

            // Native ads related fields
            const val TITLE = "title"
            const val BODY = "body"
            const val CALL_TO_ACTION = "callToAction"
            const val SPONSORED = "sponsored"
            const val RATING = "rating"

            /**
             * Object class associated to the icon node
             */
            object Icon {
                const val NODE_NAME = "icon"
                const val URL = "url"
                const val WIDTH = "width"
                const val HEIGHT = "height"
            }

            /**
             * Object class associated to the cover node
             */
            object Cover {
                const val NODE_NAME = "coverImage"
                const val URL = "url"
                const val WIDTH = "width"
                const val HEIGHT = "height"
            }
        }

        /**
         * Object class associated to the viewability pixel section
         */
        object ViewabilityPixel {
            // Array name
            const val ARRAY = "viewCount"

            // Element keys
            const val URL = "trackUrl"
            /**
             * The value is in seconds. optViewabilityTrackingEvents converts it to milliseconds.
             */
            const val DURATION = "duration"
            /**
             * The area is a percentage from 0 to 100, converted to a fraction when parsed.
             */
            const val AREA = "area"
        }

        /**
         * Object class associated to the ad loaded pixel section
         */
        object AdLoadedPixel {
            // Array name
            const val ARRAY = "adLoaded"

            // Element keys
            const val URL = "trackUrl"
        }

        /**
         * Object class associated to the DSA section
         */
        object DigitalServiceAct {
            const val NODE_NAME = "dsa"
            const val BEHALF = "behalf"
            const val PAID = "paid"
            const val AD_RENDER = "adrender"
            const val PUB_RENDER = "pubrender"

            /**
             * Object class associated to the transparency section in dsa
             */
            object Transparency {
                const val NODE_NAME = "transparency"
                const val DOMAIN = "domain"
                const val DSA_PARAMS = "dsaparams"
            }
        }

        /**
         * Object class associated to the bidding section
         */
        object BiddingNode {
            const val NODE_NAME = "bidding"

            /**
             * Object class associated to the price node
             */
            object Price {
                const val NODE_NAME = "price"
                const val CPM = "cpm"
                const val CURRENCY = "currency"
            }
        }
    }
}
