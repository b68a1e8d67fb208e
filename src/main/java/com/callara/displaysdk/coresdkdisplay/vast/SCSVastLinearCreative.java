package com.callara.displaysdk.coresdkdisplay.vast;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCSVastLinearCreative extends SCSVastCreative {
    private String duration;
    private String skipOffset;
    private String adParameters;

    /**
     * Starts empty, so the selector never gets null, even after the no-arg constructor.
     */
    SCSVastMediaFile mediaFiles[] = new SCSVastMediaFile[0];

    SCSVastLinearCreative() {

    }

    /**
     * The parent passed to the base class is the Creative element that holds this Linear element,
     * and the creative id is read from it.
     */
    public SCSVastLinearCreative(Node linearNode) throws XPathExpressionException {

        //super() to process the creativeID
        super(linearNode.getParentNode());

        // Retrieve the Clickthrough url, if there is one.
        String[] clickThroughUrls = SCSXmlUtils.getStringValues(linearNode,
                "ClickThrough");
        if (clickThroughUrls.length > 0) {

            this.clickThroughUrl = clickThroughUrls[0];
        }

        // Retrieve the VAST tracking events.
        NodeList trackingNodes = SCSXmlUtils.evaluateXPathExpression(linearNode,
                ".//Tracking");
        for (int i = 0; i < trackingNodes.getLength(); i++) {

            this.trackingEventList.add(new SCSVastTrackingEvent(trackingNodes
                    .item(i)));
        }

        // Retrieve the tracking URLs.
        String[] clickTrackingUrls = SCSXmlUtils.getStringValues(linearNode,
                "ClickTracking");
        clickTrackingUrlList.addAll(Arrays.asList(clickTrackingUrls));

        // Retrieve the duration.
        String[] durationList = SCSXmlUtils.getStringValues(linearNode,
                "Duration");
        if (durationList.length > 0) {

            // Kept as the raw element text, for example "00:00:30". Nothing here parses it.
            duration = durationList[0];
        }

        // Retrieve the adParameters (optional).
        String[] adParametersList = SCSXmlUtils.getStringValues(linearNode,
                "AdParameters");
        if (adParametersList.length > 0) {

            adParameters = adParametersList[0];
        }

        //Check for a skipoffset (optional)
        NamedNodeMap namedNodeMap = linearNode.getAttributes();

        // Kept as raw attribute text, for example "00:00:05" or "25%". The lookup needs the exact
        // lower-case name "skipoffset".
        Node node = namedNodeMap.getNamedItem("skipoffset");
        if (node != null) {

            skipOffset = node.getNodeValue();
        }

        // Retrieve the media files that are compatible with the ad SDK.
        NodeList mediaFileList = SCSXmlUtils.evaluateXPathExpression(
                linearNode, "./MediaFiles/MediaFile");

        ArrayList<SCSVastMediaFile> supportedMediaFileList = new ArrayList<SCSVastMediaFile>();
        SCSVastMediaFile mediaFile;

        for (int k = 0; k < mediaFileList.getLength(); k++) {

            mediaFile = new SCSVastMediaFile(mediaFileList.item(k));

            // Files with a missing or empty URL are dropped before the support check, so the array
            // never holds a file without a URL.
            if (mediaFile.getUrl() != null && mediaFile.getUrl().length() > 0) {
                if (mediaFile.isSupported()) {

                    supportedMediaFileList.add(mediaFile);
                }
            }
        }

        // Retrieve the InteractiveCreativeFile
        mediaFileList = SCSXmlUtils.evaluateXPathExpression(linearNode,
                "./MediaFiles/InteractiveCreativeFile");

        // Interactive files are kept only when they are VPAID and are added after all plain media
        // files, so plain files come first in the array.
        for (int k = 0; k < mediaFileList.getLength(); k++) {

            //Vpaid ad found
            mediaFile = new SCSVastMediaFile(mediaFileList.item(k));
            if (mediaFile.getUrl() != null && mediaFile.getUrl().length() > 0) {
                if (mediaFile.isVpaid()) supportedMediaFileList.add(mediaFile);
            }
        }

        // Cast SCSVastMediaFile object List back to an array.
        mediaFiles = (SCSVastMediaFile[]) supportedMediaFileList
                .toArray(new SCSVastMediaFile[0]);
    }

    /**
     * Selects the most suitable media file among the supported ones and returns it.
     *
     * @return Returns the most suitable media file.
     */
    public SCSVastMediaFile getMostSuitableMediaFile() {

        // Selection runs again on every call over the filtered array. When nothing was supported,
        // the array passed is empty.
        SCSMediaFileSelector selector = new SCSMediaFileSelector(
                Arrays.asList(mediaFiles));

        return selector.getMostSuitableMediaFile();
    }

    public String getDuration() {
        return duration;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public String getAdParameters() {
        return adParameters;
    }
}
