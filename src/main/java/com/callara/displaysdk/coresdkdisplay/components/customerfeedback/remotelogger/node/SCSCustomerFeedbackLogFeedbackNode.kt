/*
 * Wraps a feedback reason's id and message as a log node named feedback. Its JSON object is built
 * once when the node is created and then returned unchanged. A JSON failure is logged at debug
 * level and leaves the node without an object.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.node

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog

import org.json.JSONException
import org.json.JSONObject

internal class SCSCustomerFeedbackLogFeedbackNode(private val id: Int, private val message: String): SCSLogNode() {

    /**
     * This is null when the sorted object comes out empty or building it throws, so getJSONObject
     * can return null.
     */
    private val jsonNode: JSONObject? = try {
        SCSUtil.mapToSortedJSONObject(
            mutableMapOf<String, Any>().apply {
            // create the feedback map
            put("id", id)
            put("message", message)
        }).let { jsonObject ->
            if (jsonObject.length() > 0) jsonObject else null
        }
    } catch (_: JSONException) {
        SCSLog.getSharedInstance().logDebug("SCSCustomerFeedbackLogFeedbackNode", "Error while creating the SCSCustomerFeedbackLogFeedbackNode")
        null
    }

    override fun getName(): String {
        return "feedback"
    }

    override fun getJSONObject(): JSONObject? {
        return jsonNode
    }
}
