package com.ibm.ws.webservices.engine.encoding;

/**
 * Stand-in for the web-services engine's deserializer type: an Apache Axis 1.4 Deserializer, since
 * Axis casts what a *_Helper.getDeserializer returns to its own type.
 */
public interface Deserializer extends org.apache.axis.encoding.Deserializer {
}
