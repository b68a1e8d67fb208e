package com.callara.displaysdk.bidding

import com.callara.displaysdk.model.SASAdPlacement
import com.callara.displaysdk.model.SASAdResponse

/**
 * Define a bid response containing a SASAdResponse and useful information about ad
 * such as its format type, price...

 * @property adPlacement The placement targeted by this response
 * @property price The price of the bid response
 * @property formatType The format of the ad
 * @property isConsumed Indicates if the bid response has been loaded. A bid response can't be
 * loaded twice
 */
class SASBiddingAdResponse internal constructor(
    val adPlacement: SASAdPlacement,
    val price: SASBiddingAdPrice,
    val formatType: SASBiddingAdFormatType,
    internal val adResponse: SASAdResponse,
    internal val creationDate: Long
) {

    /**
     * Apps can read this flag but never reset it, since only this module can set it. It starts
     * false for each new response.
     */
    var isConsumed: Boolean = false
        internal set
}
