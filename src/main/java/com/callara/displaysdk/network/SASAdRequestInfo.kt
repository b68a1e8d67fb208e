package com.callara.displaysdk.network

import android.location.Location

import com.callara.displaysdk.bidding.SASBiddingCurrency
import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfig

/**
 * Helper class to configure request parameters for ad calls.
 */
class SASAdRequestInfo(
    val adPlacement: SASAdPlacement,
    val dsaConfig: SASDigitalServiceActConfig?,
    val location: Location? = null,
    val biddingCurrency: SASBiddingCurrency? = null,
    val timestamp: String = System.currentTimeMillis().toString()
)
