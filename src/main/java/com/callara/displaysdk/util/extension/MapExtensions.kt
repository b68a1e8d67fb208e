/*
 * Turns maps into JSON text, or null on JSONException, and narrows maps to their String-to-String
 * entries.
 */
package com.callara.displaysdk.util.extension

import org.json.JSONException
import org.json.JSONObject

/**
 * Convert a map to a JSONString whatever its inside.
 */
fun <K, V> Map<K, V>.toJSONString() = try {
    JSONObject(this).toString()
} catch (e: JSONException) {
    null
}

fun <K, V> Map<K, V>.toStringStringMap(): Map<String, String> {
    return mapNotNull { entry ->
        val key = entry.key
        val value = entry.value
        // Entries with a non-String or null key or value are dropped, not converted.
        if (key is String && value is String) {
            Pair(key, value)
        } else {
            null
        }
    }.toMap()
}
