package com.callara.displaysdk.bidding

/**
 * Define a bid response price
 *
 * @property cpm The double value that price a bid
 * @property currency The currency that price a bid
 */
data class SASBiddingAdPrice(val cpm: Double, val currency: SASBiddingCurrency)
