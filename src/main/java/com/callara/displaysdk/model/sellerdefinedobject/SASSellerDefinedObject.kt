package com.callara.displaysdk.model.sellerdefinedobject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Class that represents a seller defined object.
 *
 * @property id The id of the seller defined object.
 * @property name The name of the seller defined object.
 * @property segments An array of segments describing the seller defined object.
 */
sealed class SASSellerDefinedObject(
    val id: String?,
    val name: String?,
    val segments: List<Segment>?
) {

    /**
     * Serializes to JSON and leaves out null or blank fields and an empty segment list. Returns
     * null when nothing would be written, or when JSONObject rejects a value.
     */
    fun toJSONObject(): JSONObject? {
        if (id.isNullOrBlank() && name.isNullOrBlank() && segments.isNullOrEmpty()) {
            return null
        }
        try {
            val buffer = JSONObject()

            if (!id.isNullOrBlank()) {
                buffer.put("id", id)
            }
            if (!name.isNullOrBlank()) {
                buffer.put("name", name)
            }
            if (!segments.isNullOrEmpty()) {
                val jsonArray = JSONArray()
                for (segment in segments) {
                    segment.toJSONObject()?.let { jsonObject ->
                        jsonArray.put(jsonObject)
                    }
                }
                // Segments that serialize to null are dropped. If every segment is dropped, the
                // "segment" key is left out rather than written as an empty array.
                if (jsonArray.length() > 0) {
                    buffer.put("segment", jsonArray)
                }
            }
            return buffer
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * A class that represents a seller defined object segment.
     *
     * @constructor
     * @param id The id of the segment.
     * @param name The name of the segment.
     * @param value The value of the segment.
     */
    data class Segment(
        val id: String?,
        val name: String?,
        val value: String?
    ) {

        /**
         * Same rule as the parent object: blank fields are left out, and an all-blank segment
         * yields null so the parent skips it.
         */
        fun toJSONObject(): JSONObject? {
            if (id.isNullOrBlank() && name.isNullOrBlank() && value.isNullOrBlank()) {
                return null
            }

            try {
                val buffer = JSONObject()

                if (!id.isNullOrBlank()) {
                    buffer.put("id", id)
                }
                if (!name.isNullOrBlank()) {
                    buffer.put("name", name)
                }
                if (!value.isNullOrBlank()) {
                    buffer.put("value", value)
                }

                return buffer
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
