/*
 * Base for named log-request nodes: subclasses supply a name and an optional JSON payload, and two
 * nodes are equal when both the name and the payload content match.
 */
package com.callara.displaysdk.coresdkdisplay.components.remotelogger.node;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * @hide
 * Superclass for the nodes of an SCSLogRequest.
 */
public abstract class SCSLogNode {
    public abstract String getName();
    public abstract JSONObject getJSONObject();

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof SCSLogNode)) {
            return false;
        }

        SCSLogNode other = (SCSLogNode) object;

        // Payloads compare by their string form, so key order matters; two null payloads count as
        // equal, while one null payload does not.
        return this.getName().equals(other.getName()) &&
                (this.getJSONObject() != null
                    ? other.getJSONObject() != null && this.getJSONObject().toString().equals(other.getJSONObject().toString())
                        : other.getJSONObject() == null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getName(), getJSONObject()});
    }
}
