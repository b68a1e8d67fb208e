package com.callara.displaysdk.model.digitalserviceact

import org.json.JSONArray
import org.json.JSONObject

/**
 * DSA configuration.
 *
 * @property dsaRequired Indicates whether a DSA transparency object is required.
 * @property dataToPub Indicates if transparency data is sent to the publisher.
 * @property transparency List of transparency configurations.
 */
data class SASDigitalServiceActConfig(
    val dsaRequired: SASDigitalServiceActConfigDSARequired,
    val dataToPub: SASDigitalServiceActConfigDataToPub,
    val transparency: List<SASDigitalServiceActConfigTransparency>? = null
) {
    /**
     * Convert to JSONObject.
     */
    fun toJSONObject(): JSONObject = JSONObject().apply {
        put("dsarequired", dsaRequired.value)
        // pubrender is always the publisher-cannot-render value; callers cannot set it.
        put("pubrender", SASDigitalServiceActConfigPubRender.PUBLISHER_CAN_NOT_RENDER.value)
        put("datatopub", dataToPub.value)
        // A null list omits the "transparency" key entirely; an empty list still writes an empty
        // array.
        transparency?.let { transparencyList ->
            put("transparency", JSONArray(transparencyList.map { it.toJSONObject() }))
        }
    }
}
