package com.callara.displaysdk.model

import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerification
import com.callara.displaysdk.exception.SASInvalidAdException

/**
 * Public representation of the assets of the native ad, when the reponse type is NATIVE.
 *
 * @property title Native ad title
 * @property body Native ad description
 * @property callToAction Native ad statement for action
 * @property advertiser Native ad advertiser information
 * @property rating Native ad advertiser rating
 * @property iconImageUrl Native ad icon image URL
 * @property iconImageWidth Native ad icon image width
 * @property iconImageHeight Native ad icon image height
 * @property coverImageUrl Native ad cover image URL
 * @property coverImageWidth Native ad cover image width
 * @property coverImageHeight Native ad cover image height
 * @property adVerifications Native ad verifications
 */
data class SASNativeAd internal constructor(
    val title: String?, val body: String?, val callToAction: String?, val advertiser: String?, val rating: Double?,
    val iconImageUrl: String?, val iconImageWidth: Int?, val iconImageHeight: Int?,
    val coverImageUrl: String?, val coverImageWidth: Int?, val coverImageHeight: Int?,
    val adVerifications: List<SCSVastAdVerification>?
) {

    /**
     * The constructor is internal, so code outside the module builds instances through this
     * factory.
     */
    companion object {
        @Throws(SASInvalidAdException::class)
        fun createNativeAd(ad: SASAd): SASNativeAd {
            // Only the format type is checked. A native ad whose asset fields are all null still
            // yields an instance.
            if (ad.formatType != SASAdFormatType.NATIVE_AD) {
                throw SASInvalidAdException("${SASAdFormatType.NATIVE_AD} format is expected but ${ad.formatType} ad format was received")
            }

            // Arguments are positional and several neighbours share a type (width and height are
            // both Int?), so a reordering against the constructor compiles and silently swaps
            // values. Null asset fields pass through unchanged.
            return SASNativeAd(
                ad.nativeAdTitle, ad.nativeAdBody, ad.nativeAdCallToAction, ad.nativeAdAdvertiser, ad.nativeAdRating,
                ad.nativeAdIconImageUrl, ad.nativeAdIconImageWidth, ad.nativeAdIconImageHeight,
                ad.nativeAdCoverImageUrl, ad.nativeAdCoverImageWidth, ad.nativeAdCoverImageHeight,
                ad.adVerifications)
        }
    }

    /**
     * Get the native ad assets of this native ad.
     *
     * @return the [SASNativeAdAssets]
     */
    fun getNativeAdAssets() = SASNativeAdAssets(
        title, body, callToAction, advertiser, rating,
        iconImageUrl?.let { SASNativeAdAssets.ViewAsset(null, it, iconImageWidth, iconImageHeight) },
        coverImageUrl?.let { SASNativeAdAssets.ViewAsset(null, it, coverImageWidth, coverImageHeight) }
    )
}
