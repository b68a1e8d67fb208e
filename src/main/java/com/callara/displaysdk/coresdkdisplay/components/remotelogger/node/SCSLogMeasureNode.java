/*
 * Turns a parameter map into the "measure" node of a log request, converting it once at
 * construction through SCSUtil.mapToSortedJSONObject and returning that stored object afterwards.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger.node;

import com.callara.displaysdk.coresdkdisplay.util.SCSUtil;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 * The node measure of an SCSLogRequest.
 */
public class SCSLogMeasureNode extends SCSLogNode {
    private JSONObject jsonNode;

    public SCSLogMeasureNode(Map<String, Object> parameters) {
        try {
            JSONObject params = SCSUtil.mapToSortedJSONObject(parameters);
            // An empty result or a JSONException leaves jsonNode null, so getJSONObject then
            // returns null instead of an empty object.
            if (params.length() > 0) {
                this.jsonNode = params;
            }
        } catch (JSONException e) {
            SCSLog.getSharedInstance().logDebug("SCSLogMeasureNode", "Error while creating the SCSLogMeasureNode");
        }
    }

    @Override
    public String getName() {
        return "measure";
    }

    @Override
    public JSONObject getJSONObject() {
        return this.jsonNode;
    }
}
