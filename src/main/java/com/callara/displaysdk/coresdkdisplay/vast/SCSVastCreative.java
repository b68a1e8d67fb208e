/*
 * Holds the data every VAST creative shares: a numeric creative id, tracking events, click
 * tracking URLs, a click-through URL and UniversalAdId entries. The node constructor fills only
 * the id and the UniversalAdId list, leaving the other lists empty for subclasses to add to.
 */
package com.callara.displaysdk.coresdkdisplay.vast;

import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SCSVastCreative implements SCSVastConstants {

    /**
     * Stays -1 when the id attribute is absent or not an integer, for example id="abc".
     */
    protected int creativeId = -1;

    protected ArrayList<SCSVastTrackingEvent> trackingEventList = new ArrayList<SCSVastTrackingEvent>();
    protected ArrayList<String> clickTrackingUrlList = new ArrayList<String>();
    protected String clickThroughUrl;

    protected ArrayList<SCSVastUniversalAdId> universalAdIdList = new ArrayList<SCSVastUniversalAdId>();

    SCSVastCreative() {

    }

    public SCSVastCreative(Node creativeNode) throws XPathExpressionException {

        /* Sets the creativeId of the vasts ad block. */
        try {
            String attrString = SCSXmlUtils.getStringAttribute(creativeNode, "id");
            if (attrString != null) {

                creativeId = Integer.parseInt(attrString);
            }
        } catch (Exception ex) {

        }

        // retrieve the list of UniversalAdId
        NodeList universalAdIdNodeList = SCSXmlUtils.evaluateXPathExpression(creativeNode, "./UniversalAdId");
        ArrayList<SCSVastUniversalAdId> uList = new ArrayList<SCSVastUniversalAdId>();
        // Only direct UniversalAdId children of the creative node are read, not deeper
        // descendants.
        for(int i=0;i<universalAdIdNodeList.getLength();i++){
            universalAdIdList.add(new SCSVastUniversalAdId(universalAdIdNodeList.item(i)));
        }
    }

    public int getCreativeId() {
        return creativeId;
    }

    /**
     * Returns the list itself, so changes made by callers show up in this object.
     */
    public ArrayList<SCSVastTrackingEvent> getTrackingEventList() {
        return trackingEventList;
    }

    public ArrayList<String> getClickTrackingUrlList() {
        return clickTrackingUrlList;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }


    public ArrayList<SCSVastUniversalAdId> getUniversalAdIdList() {
        return universalAdIdList;
    }

}
