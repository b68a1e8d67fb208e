/*
 * Builds, once at construction, a JSON object that describes the mediation SDK and its adapter.
 * The four constructor strings are put into a map and converted with
 * SCSUtil.mapToSortedJSONObject. The result is kept in jsonNode, which the logger reads under the
 * name "mediation".
 */
package com.callara.displaysdk.remotelogger.node

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.util.SASLog
import org.json.JSONException
import org.json.JSONObject

/**
 * A [SCSLogNode] containing the mediation information.
 */
internal class SASLogMediationNode(
    sdkName: String,
    sdkVersion: String,
    adapterVersion: String,
    adapterClassname: String,
) : SCSLogNode() {
    private companion object {
        @Deprecated("TODO(jdoe): Use ServicePath class")
        const val ROOT_NAME = "mediation"

        private object JsonKeys {
            const val SDK_NAME = "sdkName"
            const val SDK_VERSION = "sdkVersion"
            const val ADAPTER_VERSION = "adapterVersion"
            const val ADAPTER_CLASSNAME = "adapterClassname"
        }
    }

    override fun getName(): String {
        return ROOT_NAME
    }

    /**
     * Returns null when the build threw a JSONException or produced no keys.
     */
    override fun getJSONObject(): JSONObject? {
        return jsonNode
    }

    /**
     * Set only in init and left null on any failure.
     */
    private var jsonNode: JSONObject? = null

    init {
        try {
            val jsonMap = HashMap<String, Any>()
            jsonMap[JsonKeys.SDK_NAME] = sdkName
            jsonMap[JsonKeys.SDK_VERSION] = sdkVersion
            jsonMap[JsonKeys.ADAPTER_VERSION] = adapterVersion
            jsonMap[JsonKeys.ADAPTER_CLASSNAME] = adapterClassname
            val jsonObject = SCSUtil.mapToSortedJSONObject(jsonMap)
            // An empty result is dropped, so the node reports null and never an empty object.
            if (jsonObject.length() > 0) {
                jsonNode = jsonObject
            }
        } catch (je: JSONException) {
            // The exception is swallowed after this debug log, so construction never fails.
            SASLog.logDebug("SASLogMediaNode", "Error while creating the SASLogMediationNode: $je")
        }
    }
}
