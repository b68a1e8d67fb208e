package com.callara.displaysdk.model

import com.callara.displaysdk.exception.SASInvalidHtmlAdException

/**
 * The creative of an HTML ad: its markup or the URL of a script that gives it.
 */
internal class SASHtmlAd private constructor(
    val htmlContent: String?,
    val scriptUrl: String?,
    val trackingScript: String?,
    private val impressionPixelInAdMarkup: Boolean
) {
    /**
     * Returns true when the creative counts its impression itself.
     */
    fun isImpressionPixelInAdMarkup(): Boolean = impressionPixelInAdMarkup

    companion object {
        @Throws(SASInvalidHtmlAdException::class)
        fun createHtmlAd(ad: SASAd): SASHtmlAd {
            // An HTML ad needs non-blank markup or a non-blank script URL. Creation throws only
            // when both are null or blank.
            if (ad.htmlContent.isNullOrBlank() && ad.scriptUrl.isNullOrBlank()) {
                throw SASInvalidHtmlAdException("The HTML ad has neither markup nor script URL.")
            }
            // A missing impression-in-markup flag counts as false.
            return SASHtmlAd(ad.htmlContent, ad.scriptUrl, ad.trackingScript, ad.isImpressionPixelInAdMarkup ?: false)
        }
    }
}
