package com.callara.displaysdk.model.digitalserviceact

/**
 * DSA transparency information received with an ad.
 *
 * @property json The raw DSA node of the ad, as received.
 */
data class SASReceivedDigitalServiceActConfig(
    val behalf: String,
    val paid: String,
    val adRender: SASDigitalServiceActConfigAdRender,
    val pubRender: SASDigitalServiceActConfigPubRender,
    val transparency: List<SASDigitalServiceActConfigTransparency>,
    val json: String
)
