package com.callara.displaysdk.coresdkdisplay.vast;

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSVideoTrackingEvent;
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import org.w3c.dom.Node;

public class SCSVastTrackingEvent implements SCSVastConstants, SCSVideoTrackingEvent {
  private static final String TAG = SCSVastTrackingEvent.class.getSimpleName();

  private String name;
  private String offset;
  private String url;
  private boolean isConsumable;
  /**
   * Neither constructor sets this, so it stays 0 until setEventOffset is called.
   */
  private long eventOffset;

  @Override
  public String getEventName() {
    return name;
  }

  public String getOffset() {
    return offset;
  }

  @Override
  public String getEventUrl() {
    return url;
  }

  @Override
  public boolean isEventConsumable() {
    return isConsumable;
  }

  @Override
  public long getEventOffset() {
    return eventOffset;
  }

  public void setEventOffset(long eventOffset) {
    this.eventOffset = eventOffset;
  }

  public SCSVastTrackingEvent(Node node) {
    // The "event" attribute is required. If it is missing, getNamedItem returns null and this line
    // throws a NullPointerException.
    name = node.getAttributes().getNamedItem("event").getNodeValue();
    // The offset is optional and stays null when the attribute is absent.
    if (node.getAttributes().getNamedItem("offset") != null)
    {
      offset = node.getAttributes().getNamedItem("offset").getNodeValue();
    }
    // The URL is the element's text with surrounding whitespace trimmed, so indented XML still
    // yields a usable URL.
    url = node.getTextContent().trim();
    isConsumable = consumableStatusFromName(name);
  }

  public SCSVastTrackingEvent(String name, String offset, String url) {
    this.name = name;
    this.offset = offset;
    this.url = url;
    this.isConsumable = consumableStatusFromName(name);
  }

  /**
   * Parses an extension metric to a SCSVastTrackingEvent object, if supported.
   *
   * @param node Extension metric
   *
   * @return SCSVastTrackingEvent representing the parsed data or null if its is not supported
   */
  static SCSVastTrackingEvent parseExtensionMetric(Node node) {
    // A metric without a "name" attribute is skipped and null is returned.
    Node nAtt = node.getAttributes().getNamedItem("name");
    if (nAtt != null) {
      String name = nAtt.getNodeValue();
      String url = node.getTextContent().trim();
      if (isValidSmartMetric(name)) {
        // Extension metrics carry no offset, so getOffset returns null for them.
        return new SCSVastTrackingEvent(name, null, url);
      }
    }
    return null;
  }

  /**
   * Determines whether a certain metric is a valid Smart Metric.
   *
   * @param name Smart Metrics Name
   * @return True if valid
   */
  private static boolean isValidSmartMetric(String name) {
    SCSConstants.SmartMetric metricEnum = SCSConstants.SmartMetric.enumValueFromMetricName(name);
    return SCSConstants.SmartMetric.SUPPORTED_EVENTS.contains(metricEnum);
  }

  /**
   * Determine is the tracking event is consumable or not.
   *
   * @param name name of the event
   *
   * @return boolean value (true/false)
   */
  private boolean consumableStatusFromName(String name) {
    //check video event and metric name consumability
    SCSConstants.VideoEvent eventEnum = SCSConstants.VideoEvent.enumValueFromEventName(name);
    SCSConstants.SmartMetric metricEnum = SCSConstants.SmartMetric.enumValueFromMetricName(name);

    // The consumable lists are checked first. A name that appears in both a consumable and a
    // non-consumable list is treated as consumable, whichever enum it matches.
    if  (SCSConstants.VideoEvent.CONSUMABLE_EVENTS.contains(eventEnum) ||
        SCSConstants.SmartMetric.CONSUMABLE_EVENTS.contains(metricEnum)) {
      return true;
    } else if(SCSConstants.VideoEvent.NON_CONSUMABLE_EVENTS.contains(eventEnum) ||
        SCSConstants.SmartMetric.NON_CONSUMABLE_EVENTS.contains(metricEnum)) {
      return false;
    } else {
      // Names not found in any list are logged and default to non-consumable.
      SCSLog.getSharedInstance().logDebug(TAG, "Event " + name +  " is neither consumable nor nonconsumable! It has been assumed as non consumable.");
      return false;
    }
  }
}
