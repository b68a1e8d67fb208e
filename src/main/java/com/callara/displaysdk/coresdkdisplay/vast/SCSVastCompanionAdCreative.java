/*
 * Builds a companion ad creative from a companion XML element. It reads the element's id, slot id
 * and size attributes, its tracking events, click URLs and ad parameters, and the first static,
 * HTML and iframe resource beneath it. The base constructor runs first on the element's
 * grandparent, so the creative id and UniversalAdId list come from that ancestor, and the lists it
 * creates are then filled here. All values are read once in the constructor and afterwards only
 * returned by getters.
 */
package com.callara.displaysdk.coresdkdisplay.vast;

import java.util.Arrays;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCSVastCompanionAdCreative extends SCSVastCreative {

    private String id;
    private String adSlotId;

    /**
     * Each size field stays -1 when its attribute is absent or not a whole number, so -1 means
     * unknown rather than zero.
     */
    private int width = -1;
    private int height = -1;
    private int assetWidth = -1;
    private int assetHeight = -1;

    private String adParameters;
    private String staticResourceUrl;
    private String staticCreativeType;
    private String HTMLResourceUrl;
    private String iframeResourceUrl;

    public SCSVastCompanionAdCreative(Node node) throws XPathExpressionException {
        // The base reads the creative id and UniversalAdId children from two levels up, so the
        // node must have a parent and a grandparent or this call throws a NullPointerException.
        super(node.getParentNode().getParentNode());

        id = SCSXmlUtils.getStringAttribute(node, "id");
        adSlotId = SCSXmlUtils.getStringAttribute(node, "adSlotID");

        // The descendant search collects Tracking elements at any depth below the companion, in
        // document order.
        NodeList trackingNodes = SCSXmlUtils.evaluateXPathExpression(node, ".//Tracking");
        for (int i = 0; i < trackingNodes.getLength(); i++) {
            trackingEventList.add(new SCSVastTrackingEvent(trackingNodes.item(i)));
        }

        // A value such as "300px" makes parseInt throw, and the empty catch keeps the -1 default
        // so one bad attribute does not stop the rest from being read.
        try {
            String attrString = SCSXmlUtils.getStringAttribute(node, "width");
            if (attrString != null) {
                width = Integer.parseInt(attrString);
            }
        } catch (Exception ex) {
        }
        try {
            String attrString = SCSXmlUtils.getStringAttribute(node, "height");
            if (attrString != null) {
                height = Integer.parseInt(attrString);
            }
        } catch (Exception ex) {
        }
        try {
            String attrString = SCSXmlUtils.getStringAttribute(node, "assetWidth");
            if (attrString != null) {
                assetWidth = Integer.parseInt(attrString);
            }
        } catch (Exception ex) {
        }
        try {
            String attrString = SCSXmlUtils.getStringAttribute(node, "assetHeight");
            if (attrString != null) {
                assetHeight = Integer.parseInt(attrString);
            }
        } catch (Exception ex) {
        }

        // Only the first CompanionClickThrough is kept; with none, the inherited clickThroughUrl
        // stays null.
        String[] clickThroughUrls = SCSXmlUtils.getStringValues(node, "CompanionClickThrough");
        if (clickThroughUrls.length > 0) {
            clickThroughUrl = clickThroughUrls[0];
        }

        // Every CompanionClickTracking value, duplicates included, is appended to the list
        // inherited from the base class.
        clickTrackingUrlList.addAll(Arrays.asList(SCSXmlUtils.getStringValues(node, "CompanionClickTracking")));

        String[] adParametersList = SCSXmlUtils.getStringValues(node, "AdParameters");
        if (adParametersList.length > 0) {
            adParameters = adParametersList[0];
        }

        XPath xPath = XPathFactory.newInstance().newXPath();

        NodeList companions;
        XPathExpression expr = xPath.compile(".//StaticResource");
        companions = (NodeList) expr.evaluate(node, XPathConstants.NODESET);

        // Only the first StaticResource supplies the URL and creativeType; trimming keeps XML
        // whitespace and newlines out of the URL.
        if (companions.getLength() > 0) {
            staticResourceUrl = companions.item(0).getTextContent().trim();
            staticCreativeType = SCSXmlUtils.getStringAttribute(companions.item(0), "creativeType");
        }

        // A missing HTMLResource leaves the field null.
        expr = xPath.compile(".//HTMLResource");
        companions = (NodeList) expr.evaluate(node, XPathConstants.NODESET);

        if (companions.getLength() > 0) {
            HTMLResourceUrl = companions.item(0).getTextContent().trim();
        }

        expr = xPath.compile(".//IframeResource");
        companions = (NodeList) expr.evaluate(node, XPathConstants.NODESET);

        if (companions.getLength() > 0) {
            iframeResourceUrl = companions.item(0).getTextContent().trim();
        }
    }

    public String getStaticResourceUrl() {
        return staticResourceUrl;
    }

    public String getStaticCreativeType() {
        return staticCreativeType;
    }

    public String getHTMLResourceUrl() {
        return HTMLResourceUrl;
    }

    public String getIframeResourceUrl() {
        return iframeResourceUrl;
    }

    public String getId() {
        return id;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAssetWidth() {
        return assetWidth;
    }

    public int getAssetHeight() {
        return assetHeight;
    }
}
