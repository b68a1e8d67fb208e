/*
 * Builds, once at construction, a JSON description of a media file: its type and container codes,
 * URL, bitrate, size and duration. It hands this to the remote logger as a node named "media". The
 * constructor arguments are not kept. They go into a map, SCSUtil.mapToSortedJSONObject converts
 * the map, and the result is stored in jsonNode, which getJSONObject returns.
 */
package com.callara.displaysdk.remotelogger.node

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.util.SASLog
import org.json.JSONException
import org.json.JSONObject

/**
 * A [SCSLogNode] containing the media information.
 */
class SASLogMediaNode(
    mediaType: MediaType,
    containerType: ContainerType,
    mediaUrl: String,
    bitrate: Long,
    width: Long,
    height: Long,
    duration: Long
) : SCSLogNode() {

    private companion object {
        @Deprecated("TODO(jdoe): Use ServicePath class")
        const val ROOT_NAME = "media"

        private object JsonKeys {
            const val TYPE = "type"
            const val CONTAINER_TYPE = "container"
            const val URL = "url"
            const val BITRATE = "bitrate"
            const val WIDTH = "width"
            const val HEIGHT = "height"
            const val DURATION = "duration"
            const val PASSBACKS = "passbacks"
            const val FAILING_MEDIAS = "failingMedias"
        }
    }

    override fun getName(): String {
        return ROOT_NAME
    }

    /**
     * Returns null if the JSON build threw or produced no keys, so callers must handle a null
     * node.
     */
    override fun getJSONObject(): JSONObject? {
        return jsonNode
    }

    /**
     * The enum representing a media type.
     */
    enum class MediaType(val value: Int) {
        /**
         * Only the int value is written to the JSON, never the enum name.
         */
        NATIVE(0),
        VPAID(1)
    }

    /**
     * The enum representing a container type.
     */
    enum class ContainerType(val value: Int) {
        NONE(0),
        VAST(1)
    }

    /**
     * Assigned only by init and never changed afterwards.
     */
    private var jsonNode: JSONObject? = null

    init {
        try {
            val jsonMap = HashMap<String, Any>()
            // Enums are stored as their codes, so a VPAID media in a VAST container logs type 1
            // and container 1.
            jsonMap[JsonKeys.TYPE] = mediaType.value
            jsonMap[JsonKeys.CONTAINER_TYPE] = containerType.value
            jsonMap[JsonKeys.URL] = mediaUrl
            jsonMap[JsonKeys.BITRATE] = bitrate
            jsonMap[JsonKeys.WIDTH] = width
            jsonMap[JsonKeys.HEIGHT] = height
            jsonMap[JsonKeys.DURATION] = duration
            val jsonObject = SCSUtil.mapToSortedJSONObject(jsonMap)
            // An object with no keys is discarded so the node reports null instead of an empty
            // object.
            if (jsonObject.length() > 0) {
                jsonNode = jsonObject
            }
        } catch (je: JSONException) {
            // On failure the node keeps a null object and logs only this debug line; nothing is
            // rethrown.
            SASLog.logDebug("SASLogMediaNode", "Error while creating the SASLogMediaNode: $je")
        }
    }
}
