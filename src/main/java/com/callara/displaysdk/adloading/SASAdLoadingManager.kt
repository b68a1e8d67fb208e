package com.callara.displaysdk.adloading

import com.callara.displaysdk.adadapter.SASAdAdapter
import com.callara.displaysdk.bidding.SASBiddingAdResponse
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdAdapterCustomizationFactories
import com.callara.displaysdk.model.SASAdFormatType
import com.callara.displaysdk.model.SASAdPlacement

/**
 * Loads an ad for a placement, from the remote configuration to the adapter that rendered it.
 */
interface SASAdLoadingManager {
    /**
     * Loads an ad of one of the [acceptedAdFormatList] for [adPlacement] with an adapter implementing
     * [adAdapterNativeInterface].
     *
     * @throws SASException when no ad could be loaded.
     */
    @Throws(SASException::class)
    suspend fun <T : SASAdAdapter> loadAd(
        adPlacement: SASAdPlacement,
        adAdapterNativeInterface: Class<T>,
        acceptedAdFormatList: List<SASAdFormatType>,
        adAdapterCustomizationFactories: SASAdAdapterCustomizationFactories? = null
    ): T

    /**
     * Renders the ad of a bidding response with an adapter implementing [adAdapterNativeInterface].
     *
     * @throws SASException when the ad could not be rendered.
     */
    @Throws(SASException::class)
    suspend fun <T : SASAdAdapter> renderBiddingAd(
        biddingAdResponse: SASBiddingAdResponse,
        adAdapterNativeInterface: Class<T>
    ): T
}
