package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's attribute type: strings, and instances, which an attribute such
 * as Relation refers to and which read as their CATJsyUUID.
 */
public class AttributeType {

    static final AttributeType STRING = new AttributeType("String");
    static final AttributeType INSTANCE = new AttributeType("Instance");

    private final String name;

    private AttributeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getStringFromObject(Object value) {
        if (value instanceof Instance) {
            return (String) ((Instance) value).getValue("CATJsyUUID");
        }
        return String.valueOf(value);
    }
}
