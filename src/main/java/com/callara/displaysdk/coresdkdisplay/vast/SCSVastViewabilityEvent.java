package com.callara.displaysdk.coresdkdisplay.vast;

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEvent;
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import org.w3c.dom.Node;

public class SCSVastViewabilityEvent implements SCSTrackingEvent {
  private static final String TAG = SCSVastViewabilityEvent.class.getSimpleName();

  private String name;
  private String url;
  private boolean isConsumable;

  @Override
  public String getEventName() {
    return name;
  }

  @Override
  public String getEventUrl() {
    return url;
  }

  @Override
  public boolean isEventConsumable() {
    return isConsumable;
  }

  /**
   * Parses the passed XML node to a SCSVastViewabilityEvent object, if supported.
   *
   * @param node XMLNode of the SCSVastViewabilityEvent representation
   *
   * @return SCSVastViewabilityEvent representing the parsed data or null if its is not supported
   */
  static SCSVastViewabilityEvent parseViewabilityEventFromNode(Node node) {
    // The element's own tag name is used as the event name. The URL is its trimmed text.
    String name = node.getNodeName();
    SCSConstants.ViewabilityEvent event = SCSConstants.ViewabilityEvent.enumValueFromEventName(name);
    // Unsupported tag names return null, so callers must check the result.
    if (SCSConstants.ViewabilityEvent.SUPPORTED_EVENTS.contains(event)) {
      String url = node.getTextContent().trim();
      return new SCSVastViewabilityEvent(name, url);
    }
    return null;
  }

  /**
   * Parse viewability event from SCSVastTrackingEvent
   *
   * @param trackingEvent Tracking event
   * @return Viewability event or null if the trackingEvent is not supported.
   */
  static SCSVastViewabilityEvent parseViewabilityEventFromVastTrackingEvent(SCSVastTrackingEvent trackingEvent) {
    SCSConstants.SmartMetric sm = SCSConstants.SmartMetric.enumValueFromMetricName(trackingEvent.getEventName());
    if (SCSConstants.SmartMetric.VIEWABILITY_METRICS.contains(sm)) {
      // Every viewability metric maps to the single VIEWABLE event name. Only the URL is kept from
      // the source tracking event.
      String name = SCSConstants.ViewabilityEvent.VIEWABLE.toString();
      String url = trackingEvent.getEventUrl();
      return new SCSVastViewabilityEvent(name, url);
    }
    return null;
  }

  /**
   * Private, so instances come only from the two parse methods.
   */
  private SCSVastViewabilityEvent(String name, String url) {
    this.name = name;
    this.url = url;
    this.isConsumable = consumableStatusFromName(name);
  }

  /**
   * Determines whether if the viewability event is consumable or not
   *
   * @param name name of the event
   *
   * @return boolean value (true/false)
   */
  private boolean consumableStatusFromName(String name) {

    SCSConstants.ViewabilityEvent event = SCSConstants.ViewabilityEvent.enumValueFromEventName(name);

    // The consumable list is checked before the non-consumable one. Names found in neither list
    // are logged and treated as non-consumable.
    if (SCSConstants.ViewabilityEvent.CONSUMABLE_EVENTS.contains(event)) {
      return true;
    } else if (SCSConstants.ViewabilityEvent.NON_CONSUMABLE_EVENTS.contains(event)) {
      return false;
    } else {
      SCSLog.getSharedInstance().logDebug(TAG, "Event " + name +  " is neither consumable nor nonconsumable! It has been assumed as non consumable.");
      return false;
    }
  }
}
