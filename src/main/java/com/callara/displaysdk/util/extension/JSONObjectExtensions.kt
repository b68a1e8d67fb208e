/*
 * Reads typed values from a JSONObject, returning null instead of throwing when a key is missing
 * or has the wrong type, and turns a JSONObject into nested Kotlin maps and lists.
 */
package com.callara.displaysdk.util.extension

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun JSONObject.getStringOrNull(name: String) = try {
    // An empty string also gives null, so callers cannot tell it from a missing key.
    getString(name).let { it.ifEmpty { null } }
} catch (e: JSONException) {
    null
}

fun JSONObject.getIntOrNull(name: String) = try {
    getInt(name)
} catch (e: JSONException) {
    null
}

fun JSONObject.getDoubleOrNull(name: String) = try {
    getDouble(name)
} catch (e: JSONException) {
    null
}

fun JSONObject.getBooleanOrNull(name: String) = try {
    getBoolean(name)
} catch (e: JSONException) {
    // Falls back to the numeric form, so 1 reads as true and 0 as false, while any other value
    // gives null.
    when (getIntOrNull(name)) {
        0 -> false
        1 -> true
        else -> null
    }
}

/**
 * Recursively keep converting JSONObjects into maps and JSONArrays into lists.
 */
@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, *> {
    val map = mutableMapOf<String, Any?>()
    val keysItr: Iterator<String> = keys()
    while (keysItr.hasNext()) {
        val key = keysItr.next()
        var value: Any? = get(key)
        if (value is JSONArray) {
            val array = value
            // Index each element by its position so the array can be converted like an object
            value = JSONObject((0 until array.length()).associate { Pair(it.toString(), array.get(it)) })
                .toMap().values.toList()
        } else if (value is JSONObject) {
            value = value.toMap()
        } else if (value == JSONObject.NULL) value = null
        map[key] = value
    }
    return map
}
