package com.ibm.ws.webservices.engine.description;

/**
 * Stand-in for the web-services engine's element field metadata: an Apache Axis 1.4 ElementDesc,
 * which Axis's bean serializer and deserializer read. A field without a value is written as a nil
 * element.
 */
public class ElementDesc extends org.apache.axis.description.ElementDesc implements FieldDesc {

    public ElementDesc() {
        setNillable(true);
    }
}
