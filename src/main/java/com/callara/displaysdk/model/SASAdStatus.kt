package com.callara.displaysdk.model

/**
 * The status of an ad that is loaded to be shown later (interstitial).
 */
enum class SASAdStatus {
    /** An ad is loaded and can be shown. */
    READY,

    /** An ad is being loaded. */
    LOADING,

    /** The ad is on screen. */
    SHOWING,

    /** No ad is loaded. */
    NOT_AVAILABLE
}
