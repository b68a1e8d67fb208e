package com.callara.displaysdk.coresdkdisplay.vast;

import java.util.Objects;

import org.w3c.dom.Node;

/**
 * A class which holds the data of a VAST's universal ad id
 */
public class SCSVastUniversalAdId implements SCSVastConstants {
  private static final String TAG = SCSVastUniversalAdId.class.getSimpleName();

  private String idRegistry;
  private String idValue;

  public String getIdRegistry() { return idRegistry; }
  public String getIdValue() { return idValue; }

  /**
   * The constructor which creates the SCSVastUniversalAdId object with Universal AdId Node
   * @param universalAdIdNode the UniversalAdId XML node
   */
  public SCSVastUniversalAdId(Node universalAdIdNode) {
    // Either attribute may be absent. The text check below can still supply the value.
    idRegistry = SCSXmlUtils.getStringAttribute(universalAdIdNode, "idRegistry");
    idValue = SCSXmlUtils.getStringAttribute(universalAdIdNode, "idValue");

    // A non-empty element text overrides the "idValue" attribute
    String content = universalAdIdNode.getTextContent().trim();
    if (content.length() > 0) idValue = content;
  }

  /**
   * Whether both a registry and a known value are set.
   * @return true if valid
   */
  public boolean isValid() {
    boolean result = true;

    // Valid only with a non-empty registry and a non-empty value. A value of "unknown", in any
    // letter case, counts as not set.
    if (idRegistry == null || idRegistry.length() <= 0) {
      result = false;
    } else if (idValue == null || idValue.length() <= 0 || "unknown".equalsIgnoreCase(idValue)) {
      result = false;
    }

    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SCSVastUniversalAdId that = (SCSVastUniversalAdId) o;
    // Null fields compare equal to each other. hashCode uses the same two fields, so equal ids
    // hash alike.
    return Objects.equals(idRegistry, that.idRegistry) &&
        Objects.equals(idValue, that.idValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(idRegistry, idValue);
  }
}
