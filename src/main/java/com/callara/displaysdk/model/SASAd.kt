/*
 * Holds one ad's server data as an immutable value. Only adapterClassName must be given.
 * formatType falls back to UNKNOWN, and every other field is nullable and defaults to null, so a
 * value the server did not send stays null rather than becoming zero or empty. All formats
 * (banner, video, parallax, mediation, native, bidding, DSA) share one flat constructor, and
 * groups that do not apply simply stay null. As a data class, two instances are equal when all
 * their fields are equal, and copy gives a changed version without altering the original.
 */
package com.callara.displaysdk.model

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerification
import com.callara.displaysdk.model.digitalserviceact.SASReceivedDigitalServiceActConfig
import com.callara.displaysdk.tracking.video.SASVideoTrackingEvent
import com.callara.displaysdk.tracking.viewability.SASViewabilityTrackingEvent

/**
 * Represents ad data returned by the server
 */
data class SASAd(
    val adapterClassName: String,
    val formatType: SASAdFormatType = SASAdFormatType.UNKNOWN,
    val bannerIntegrationType: Int? = null,
    val insertionId: String? = null,
    /** BANNER **/
    val htmlContent: String? = null,
    val scriptUrl: String? = null,
    val trackingScript: String? = null,
    val impressionPixelUrls: List<String>? = null,
    val isImpressionPixelInAdMarkup: Boolean? = null,
    val adLoadedPixelUrls: List<String>? = null,
    val clickPixelUrls: List<String>? = null,
    val clickThroughUrl: String? = null,
    val viewabilityTrackingEvents: List<SASViewabilityTrackingEvent>? = null,

    /** VIDEO **/
    val videoTrackingEvents: List<SASVideoTrackingEvent>? = null,
    val portraitWidth: Int? = null,
    val portraitHeight: Int? = null,
    val landscapeWidth: Int? = null,
    val landscapeHeight: Int? = null,
    val interstitialDuration: Int? = null,
    val closeOnClick: Boolean? = null,
    val closeButtonAppearanceDelay: Int? = null,
    val videoUrl: String? = null,
    val vastUrl: String? = null,
    val vastMarkup: String? = null,
    val vastErrorPixelUrls: List<String>? = null,
    val adVerifications: List<SCSVastAdVerification>? = null,
    val adParameters: String? = null,
    val autoCloseWhenVideoEnds: Boolean? = null,
    val skipPolicy: Int? = null,

    val audioMode: Int? = null,
    val blurRadius: Int? = null,
    val redirectOnFirstClick: Boolean? = null,
    val extraParameters: Map<String, *>? = null,

    /** PARALLAX **/
    val backgroundColor: String? = null,
    val creativeWidth: Int? = null,
    val creativeHeight: Int? = null,
    val parallaxVideoWidth: Int? = null,
    val parallaxVideoHeight: Int? = null,
    val parallaxMode: Int? = null,
    val parallaxMarginsMap: Map<String, *>? = null,

    /** MEDIATION **/
    val mediationAdapterClassName: String? = null,
    val mediationSdkId: Int? = null,
    val mediationSdkName: String? = null,
    val mediationServerSideParametersString: String? = null,
    val mediationClientSideParameters: Map<String, Any>? = null,

    val channelType: Int? = null,

    /** BANNER NATIVE **/
    val nativeAdTitle: String? = null,
    val nativeAdBody: String? = null,
    val nativeAdCallToAction: String? = null,
    val nativeAdAdvertiser: String? = null,
    val nativeAdRating: Double? = null,
    val nativeAdIconImageUrl: String? = null,
    val nativeAdIconImageWidth: Int? = null,
    val nativeAdIconImageHeight: Int? = null,
    val nativeAdCoverImageUrl: String? = null,
    val nativeAdCoverImageWidth: Int? = null,
    val nativeAdCoverImageHeight: Int? = null,

    /** BIDDING **/
    val biddingPriceCpm: Double? = null,
    val biddingPriceCurrency: String? = null,

    /** DSA **/
    val dsaConfig: SASReceivedDigitalServiceActConfig? = null
) {
    companion object {
        /**
         * Integer codes for the skipPolicy field. That field is a plain Int?, so nothing limits it
         * to these three values, and null means no policy was given.
         */
        object SkipPolicy {
            /**
             * The codes are matched by their raw Int value, so they must keep agreeing with the
             * numbers stored in skipPolicy. For example, a received 1 equals NON_SKIPPABLE, and
             * renumbering these constants would change which policy that stored 1 matches.
             */
            const val SKIPPABLE = 0
            const val NON_SKIPPABLE = 1
            const val FOLLOW_VAST_POLICY = 2
        }
    }
}
