package com.ibm.ws.webservices.engine.utils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Stand-in for the web-services engine's QName table: one QName instance per namespace and local
 * name, so that the deserializers can compare names with ==.
 */
public class QNameTable {

    private static final Map table = new HashMap();

    public static synchronized QName createQName(String namespaceURI, String localPart) {
        QName qName = new QName(namespaceURI, localPart);
        QName known = (QName) table.get(qName);
        if (known == null) {
            table.put(qName, qName);
            known = qName;
        }
        return known;
    }
}
