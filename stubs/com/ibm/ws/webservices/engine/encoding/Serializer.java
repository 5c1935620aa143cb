package com.ibm.ws.webservices.engine.encoding;

/**
 * Stand-in for the web-services engine's serializer type: an Apache Axis 1.4 Serializer, since Axis
 * casts what a *_Helper.getSerializer returns to its own type.
 */
public interface Serializer extends org.apache.axis.encoding.Serializer {
}
