/*
 * Builds a public ad-information value from an internal SASAd, optionally tagged with a mediation
 * SDK name. createAdInfo derives the aspect ratio from the ad's format and portrait size and
 * copies the DSA configuration. It reads the same extra-parameter map twice: once to pull the
 * nested "rtb" map into ProgrammaticInfo, and once to make a filtered copy without the listed
 * identifier keys and "rtb" itself. Nested types carry the programmatic and Digital Services Act
 * details.
 */
package com.callara.displaysdk.model

import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigAdRender
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigPubRender
import com.callara.displaysdk.model.digitalserviceact.SASDigitalServiceActConfigTransparency

data class SASAdInfo(
    val insertionId: String?,
    val aspectRatio: Double?,
    val mediationSdkName: String?,
    val programmaticInfo: ProgrammaticInfo?,
    val digitalServiceAct: DigitalServiceAct?,
    val extraParameters: Map<String, Any>,
) {

    companion object {
        internal fun createAdInfo(ad: SASAd, mediationSdkName: String? = null) = SASAdInfo(
            insertionId = ad.insertionId,
            aspectRatio = when {
                // Native ads get -1.0 even when portrait dimensions are present, because this
                // branch is checked first.
                ad.formatType == SASAdFormatType.NATIVE_AD -> -1.0
                // Ratio is width over height, e.g. 320 by 480 gives about 0.667; a zero or missing
                // height falls through to null instead of dividing by zero.
                ad.portraitWidth != null && ad.portraitHeight != null && ad.portraitHeight != 0 -> ad.portraitWidth!!.toDouble() / ad.portraitHeight!!.toDouble()
                else -> null
            },
            mediationSdkName = mediationSdkName,
            programmaticInfo = ProgrammaticInfo.createProgrammaticInfo(ad.extraParameters as Map<String, Any>?),
            digitalServiceAct = ad.dsaConfig?.let {
                // With no dsaConfig on the ad, digitalServiceAct is null.
                DigitalServiceAct(it.behalf, it.paid, it.adRender, it.pubRender, it.transparency)
            },
            extraParameters = createPublicExtraParameters(ad.extraParameters as Map<String, Any>?),
        )

        private fun createPublicExtraParameters(extraParameters: Map<String, Any>?): Map<String, Any> {
            val secretParameters = arrayOf(
                "advertiserId",
                "campaignId",
                "creativeId",
                "insertionId",
                "templateId",
                "rtb",
            )
            // Keeps every key not in the list; for example {"rtb": ..., "foo": 1} becomes {"foo":
            // 1}, and a null map yields an empty one.
            return extraParameters?.filterKeys { !secretParameters.contains(it) } ?: mapOf()
        }
    }

    data class ProgrammaticInfo(
        val advertiserId: String?,
        val auctionId: String?,
        val buyerId: String?,
        val campaignId: String?,
        val creativeId: String?,
        val dealId: String?,
        val dspId: String?,
        val publisherId: String?,
        val clearedPricePublisherCurrency: String?,
        val publisherCurrencyCode: String?,
        val externalDealId: String?,
    ) {

        companion object {
            internal fun createProgrammaticInfo(extraParameters: Map<String, Any>?): ProgrammaticInfo? {
                val rtb = extraParameters?.get("rtb")

                // A missing or non-map "rtb" entry yields null rather than an object with all
                // fields empty.
                if (rtb != null && rtb is Map<*, *>) {
                    // Each field uses a safe cast, so an absent or non-String value becomes null
                    // without failing the whole object.
                    return ProgrammaticInfo(
                        advertiserId = rtb["advertiserId"] as? String,
                        auctionId = rtb["auctionId"] as? String,
                        buyerId = rtb["buyerId"] as? String,
                        campaignId = rtb["campaignId"] as? String,
                        creativeId = rtb["creativeId"] as? String,
                        dealId = rtb["dealId"] as? String,
                        dspId = rtb["dspId"] as? String,
                        publisherId = rtb["publisherId"] as? String,
                        clearedPricePublisherCurrency = rtb["clearedPricePublisherCurrency"] as? String,
                        publisherCurrencyCode = rtb["publisherCurrencyCode"] as? String,
                        externalDealId = rtb["externalDealId"] as? String,
                    )
                }
                return null
            }
        }
    }

    data class DigitalServiceAct(
        val behalf: String,
        val paid: String,
        val adRender: SASDigitalServiceActConfigAdRender,
        val pubRender: SASDigitalServiceActConfigPubRender,
        val transparency: List<SASDigitalServiceActConfigTransparency>,
    )
}
