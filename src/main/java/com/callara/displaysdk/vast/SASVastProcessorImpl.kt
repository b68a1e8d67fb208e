package com.callara.displaysdk.vast

import com.callara.displaysdk.coresdkdisplay.util.SCSAppUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSTimeUtil
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdInline
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastLinearCreative
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastManager
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastManagerInterface
import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.network.executeSuspend
import com.callara.displaysdk.remotelogger.SASRemoteLoggerManager
import com.callara.displaysdk.util.SASLibraryInfo
import com.callara.displaysdk.util.SASLibraryInfoInterface
import com.callara.displaysdk.util.SASLog
import com.callara.displaysdk.util.SASNetworkUtils
import okhttp3.Request

/**
 * Implementation of the SASVastProcessor interface.
 * This class downloads and parses the VAST content and create a new SASAd with all the relevant information from the VAST response.
 */
internal class SASVastProcessorImpl(
    iabFrameworksString: String?,
    private val timeout: Long,
    sasLibraryInfo: SASLibraryInfoInterface = SASLibraryInfo,
    private val vastManagerFactory
            : (
        String, SASRemoteLoggerManager,
    ) -> SCSVastManagerInterface =
        { vastMarkup, remoteLoggerManager ->
            val lastKnownApplicationContext = SCSUtil.getLastKnownApplicationContext()
            val packageName = if (lastKnownApplicationContext != null) {
                // Without a known application context the package name macro is built from null.
                SCSAppUtil.getSharedInstance(lastKnownApplicationContext).packageName
            } else {
                null
            }

            SCSVastManager.Builder(vastMarkup)
                .isWrapper(false)
                .vastErrorRemoteLogger(remoteLoggerManager)
                .vastMacroFactory {
                    // The package name is resolved once per factory call. Each macro map built by
                    // this lambda reuses that value.
                    SCSVastManager.generateDefaultVastMacrosMap(packageName,
                        "Callara",
                        sasLibraryInfo.version,
                        iabFrameworksString)
                }
                .build()
        },
    private val urlDownloaderLambda: suspend (url: String) -> String = { url ->
        val client = SASNetworkUtils.createCustomOkHttpClient()
        val request = Request.Builder().url(url).build()
        client.newCall(request).executeSuspend()
    },
) : SASVastProcessor {

    companion object {
        /**
         * Merges the given SASAd with the result of the SCSVastAdInline.
         *
         * @param ad The original SASAd.
         * @param vastAdInline The result of the SCSVastAdInline.
         * @param usedVastMarkup The VAST markup that was used.
         * @return The merged SASAd, or null if no valid media file was found.
         */
        internal fun mergeAds(ad: SASAd, vastAdInline: SCSVastAdInline, usedVastMarkup: String): SASAd? {
            // Only the first linear creative is used, which matches getVideoTrackingEvents. With
            // no creative, media file or media URL, the ad cannot be played and null is returned.
            val linearCreative = vastAdInline.linearCreatives.firstOrNull()
            val mostSuitableMediaFile = linearCreative?.mostSuitableMediaFile
            if (linearCreative != null && mostSuitableMediaFile != null) {
                val vastUrl = mostSuitableMediaFile.url
                if (vastUrl != null) {
                    // Calculate the vast ad skip values
                    var closeButtonAppearanceDelay = ad.closeButtonAppearanceDelay
                    var skipPolicy = ad.skipPolicy
                    // A skip policy of 2 defers to the VAST skipoffset. When one is found it
                    // becomes the close button delay and the policy becomes 0. Otherwise the
                    // policy becomes 1 and the delay is set to null, even if the ad had its own.
                    if (skipPolicy == 2) {
                        val skipOffset = getVastSkipOffset(linearCreative)
                        closeButtonAppearanceDelay = skipOffset
                        if (skipOffset != null) {
                            skipPolicy = 0
                        } else {
                            skipPolicy = 1
                        }
                    }

                    // List fields keep the ad's own entries first, then append the VAST ones.
                    // Scalar fields keep the ad's value and only take the VAST value when the ad's
                    // is null.
                    return ad.copy(
                        impressionPixelUrls = (ad.impressionPixelUrls ?: emptyList()) + vastAdInline.impressionUrls,
                        clickPixelUrls = ((ad.clickPixelUrls ?: emptyList()) + (linearCreative.clickTrackingUrlList ?: emptyList())).takeUnless { it.isEmpty() },
                        clickThroughUrl = ad.clickThroughUrl ?: linearCreative.clickThroughUrl,
                        viewabilityTrackingEvents = (ad.viewabilityTrackingEvents ?: emptyList()) + vastAdInline.getViewabilityTrackingEvents(),
                        videoTrackingEvents = (ad.videoTrackingEvents ?: emptyList()) + vastAdInline.getVideoTrackingEvents(),
                        portraitWidth = ad.portraitWidth ?: mostSuitableMediaFile.width.toInt(),
                        portraitHeight = ad.portraitHeight ?: mostSuitableMediaFile.height.toInt(),
                        closeButtonAppearanceDelay = closeButtonAppearanceDelay,
                        vastUrl = vastUrl,
                        vastMarkup = usedVastMarkup,
                        errorUrls = vastAdInline.errorUrls.takeUnless { it.isEmpty() },
                        adVerifications = (ad.adVerifications ?: emptyList()) + vastAdInline.adVerification,
                        adParameters = ad.adParameters ?: linearCreative.adParameters,
                        skipPolicy = skipPolicy
                    )
                }
            }
            return null
        }

        /**
         * Returns the skip offset in seconds where a negative value can be interpreted as percentage and a positive value as a duration.
         *
         * @param linearCreative The linear creative.
         * @return The skip offset in seconds, or null if the skip offset is not defined in the VAST.
         */
        private fun getVastSkipOffset(linearCreative: SCSVastLinearCreative): Int? {
            val skipOffset = linearCreative.skipOffset ?: return null

            val skipOffsetType = SCSTimeUtil.timeOffsetType(skipOffset)
            when (skipOffsetType) {
                SCSTimeUtil.TimeOffsetType.DURATION -> {
                    val skipOffsetSeconds = SCSTimeUtil.parseDurationTimeOffset(skipOffset)
                    // A parsed value of -1 or lower is treated as unparseable and falls through to
                    // null.
                    if (skipOffsetSeconds > -1) {
                        return skipOffsetSeconds
                    }
                }

                SCSTimeUtil.TimeOffsetType.PERCENTAGE -> {
                    val skipOffsetPercentage = SCSTimeUtil.parsePercentageTimeOffset(skipOffset)
                    if (skipOffsetPercentage > -1) {
                        // Percentages come back negated so callers can tell them from durations: a
                        // 25% offset returns -25. A 0% offset and a 0-second offset both return 0.
                        return skipOffsetPercentage * -1
                    }
                }

                else -> Unit
            }
            return null
        }
    }

    override suspend fun processAdsIfNeeded(ads: List<SASAd>,
                                            remoteLoggerManager: SASRemoteLoggerManager
    ): List<SASAd> {
        // Output keeps input order. Ads whose VAST fails or has no playable media are left out, so
        // the result can be shorter than the input.
        val returnAds: MutableList<SASAd> = ArrayList()
        for (ad in ads) {
            // if no VAST content is present, it's simple display, so we just add the ad as is
            if (ad.vastUrl.isNullOrBlank() && ad.vastMarkup.isNullOrBlank()) {
                returnAds.add(ad)
                continue
            }

            var usedVastMarkup = ""

            // Otherwise, if we have a valid vastUrl, we need to download the VAST content and parse it
            var result: SCSVastAdInline? = null
            var exception: Exception? = null
            // Any exception from the download, parsing or the pod lookup drops only this ad and is
            // logged below. The loop goes on with the remaining ads.
            try {
                // Inline markup takes precedence over the URL. When the markup is blank, the check
                // above guarantees vastUrl is not blank, so the download always has a URL.
                usedVastMarkup = if (ad.vastMarkup.isNullOrBlank()) {
                    urlDownloaderLambda(ad.vastUrl!!)
                } else {
                    ad.vastMarkup!!
                }
                val vastManager = vastManagerFactory(usedVastMarkup, remoteLoggerManager)
                // The timeout bounds the wait for the next ad in the pod. A null result means the
                // VAST held no ad.
                result = vastManager.getNextAdInAdPod(timeout)
            } catch (e: Exception) {
                exception = e
            }

            // Then we handle the reception of the result or the error
            if (result != null) {
                // we update the ad with the VAST parameters, and ignore the ad if we could not find an actual creative
                mergeAds(ad, result, usedVastMarkup)?.let {
                    returnAds.add(it)
                } ?: run {
                    SASLog.logDebug(
                        javaClass.simpleName,
                        "Could not find a valid media url in received VAST"
                    )
                }
            } else {
                SASLog.logDebug(
                    javaClass.simpleName,
                    exception?.message ?: "received VAST contains no ad"
                )
            }
        }
        return returnAds
    }
}
