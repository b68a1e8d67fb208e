package com.callara.displaysdk.bidding

import com.callara.displaysdk.model.SASAdFormatType

/**
 * Define the ad format type for a given bid response.
 */
@Suppress("unused")
enum class SASBiddingAdFormatType {
    /**
     * Ad format is banner
     */
    BANNER,

    /**
     * Ad format is interstitial
     */
    INTERSTITIAL,

    /**
     * Unable to determine ad format type.
     *
     * Cannot load this bid.
     */
    UNKNOWN;

    internal fun toInternalFormatType(): SASAdFormatType {
        // There is no else branch, so a new constant won't compile until it is mapped here.
        return when (this) {
            BANNER -> SASAdFormatType.BANNER
            INTERSTITIAL -> SASAdFormatType.INTERSTITIAL
            UNKNOWN -> SASAdFormatType.UNKNOWN
        }
    }
}
