package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's attribute definition: its name and type. The attributes that this
 * stand-in holds are single-valued.
 */
public class AttributeDef {

    private final String name;
    private final AttributeType type;

    AttributeDef(String name, AttributeType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public AttributeType getAttributeType() {
        return type;
    }

    public boolean isMultiValuated() {
        return false;
    }
}
