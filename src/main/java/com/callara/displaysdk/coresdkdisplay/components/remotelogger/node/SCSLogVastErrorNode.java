package com.callara.displaysdk.coresdkdisplay.components.remotelogger.node;

import com.callara.displaysdk.coresdkdisplay.util.SCSUtil;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 * SCSLogVastErrorNode.
 */
public class SCSLogVastErrorNode extends SCSLogNode {
    private JSONObject jsonNode;

    /**
     * Constructor of the vast error node of a log request.
     * @param message Associated message.
     * @param vastResponse Vast response, may be null.
     * @param vastCode VAST code.
     * @param smartCode Smart code.
     * @param parameters Additional parameters, may be null.
     */
    public SCSLogVastErrorNode(
            String message, String vastResponse,
            int vastCode, int smartCode, Map<String, Object> parameters
    ) {
        Map<String, Object> errorParams = new HashMap<>();
        errorParams.put("message", message);

        // The VASTResponse key is left out entirely when no response is given; message is stored
        // even when null.
        if (vastResponse != null) {
            errorParams.put("VASTResponse", vastResponse);
        }

        errorParams.put("VASTCode", vastCode);
        errorParams.put("smartCode", smartCode);

        // Extra parameters are copied after the fixed keys, so a key such as "message", "VASTCode"
        // or "smartCode" in parameters replaces the built-in value.
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                errorParams.put(key, parameters.get(key));
            }
        }

        // If conversion throws, jsonNode stays null and the failure is only logged at debug level.
        try {
            JSONObject params = SCSUtil.mapToSortedJSONObject(errorParams);
            if (params.length() > 0) {
                this.jsonNode = params;
            }
        } catch (JSONException e) {
            SCSLog.getSharedInstance().logDebug("SCSLogVastErrorNode", "Error while creating the SCSLogVastErrorNode");
        }
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public JSONObject getJSONObject() {
        return this.jsonNode;
    }
}
