package com.callara.displaysdk.model.digitalserviceact

import org.json.JSONArray
import org.json.JSONObject

/**
 * DSA transparency configuration.
 *
 * @property domain Domain of the DSA transparency.
 * @property dsaParams List of DSA parameters.
 */
data class SASDigitalServiceActConfigTransparency(
    val domain: String,
    val dsaParams: List<Int>
) {
    /**
     * Convert to JSONObject.
     */
    fun toJSONObject() = JSONObject().apply {
        put("domain", domain)
        // Parameter order is kept in the array; an empty list writes an empty array.
        put("dsaparams", JSONArray(dsaParams))
    }
}
