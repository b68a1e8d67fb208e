package com.callara.displaysdk.model

/**
 * The ads of an ad response, in the order they should be tried.
 *
 * @property ads The parsed ads (mediation ads first, then the main ad).
 * @property noAdUrl The URL to call when no ad could be shown, if any.
 */
internal data class SASAdResponse(
    val ads: List<SASAd>,
    val noAdUrl: String?
)
