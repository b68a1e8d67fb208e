/*
 * Builds the "smart" log node once, at construction. It holds the reported ad's site, page,
 * format, keywords, network, insertion and custom parameters as a JSON object, made by
 * SCSUtil.mapToSortedJSONObject. getJSONObject returns that same object each time.
 */
package com.callara.displaysdk.coresdkdisplay.components.customerfeedback.remotelogger.node

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogNode
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil
import org.json.JSONObject

/**
 * A feedback log node describing the reported ad and its placement.
 */
internal class SCSCustomerFeedbackLogSmartNode(
    siteId: Long,
    pageId: String,
    formatId: Long,
    keywords: String?,
    formatType: Int,
    networkId: Long,
    insertionId: String?,
    customParamsMap: Map<String, *>?
) : SCSLogNode() {

    /**
     * Null keywords, insertion id or custom parameters are filtered out, so those keys are absent
     * rather than null; custom parameters become a nested JSON object.
     */
    private val jsonNode: JSONObject = SCSUtil.mapToSortedJSONObject(
        mapOf(
            "siteId" to siteId, "pageId" to pageId, "formatId" to formatId, "keywords" to keywords,
            "formatType" to formatType, "networkId" to networkId, "insertionId" to insertionId,
            "customParams" to customParamsMap?.let { JSONObject(it) }
        ).filterValues { it != null }
    )

    override fun getName(): String = "smart"

    override fun getJSONObject(): JSONObject = jsonNode
}
