package com.ibm.ws.webservices.engine.encoding.ser;

/**
 * Stand-in for the web-services engine's simple-type parsing: the xsd:int and xsd:double text of an
 * element turned into its value.
 */
public class SimpleDeserializer {

    public static int parseint(String value) {
        return Integer.parseInt(value.trim());
    }

    public static double parsedouble(String value) {
        return Double.parseDouble(value.trim());
    }
}
