package com.ibm.ws.webservices.engine.description;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web-services engine's type metadata, handing on to Apache Axis 1.4's TypeDesc,
 * which Axis finds through each type's *_Helper.getTypeDesc().
 */
public class TypeDesc extends org.apache.axis.description.TypeDesc {

    private final Map options = new HashMap();

    public TypeDesc(Class javaClass) {
        super(javaClass);
    }

    /**
     * Keeps a named option of the metadata, such as the build number of the generator.
     */
    public void setOption(String name, String value) {
        options.put(name, value);
    }

    public void addFieldDesc(FieldDesc field) {
        super.addFieldDesc((org.apache.axis.description.FieldDesc) field);
    }
}
