package com.lanvebex.catjsystem.catjsyreplica;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLM client's instance: one object of a class definition and its attribute
 * values.
 */
public class Instance {

    private final ClassDef classDef;
    private final Map<String, Object> values = new HashMap<String, Object>();

    Instance(ClassDef classDef) {
        this.classDef = classDef;
    }

    public ClassDef getClassDef() {
        return classDef;
    }

    /**
     * Returns null for a null definition, as for an attribute that has no value.
     */
    public Object getValue(AttributeDef attributeDef) {
        return attributeDef == null ? null : values.get(attributeDef.getName());
    }

    public Object getValue(String attributeName) {
        return values.get(attributeName);
    }

    public void setValue(String attributeName, Object value) {
        classDef.define(attributeName, value);
        values.put(attributeName, value);
    }
}
