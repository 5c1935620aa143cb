package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's class definition: its name, its attribute definitions and its
 * instances. An attribute is defined the first time an instance is given a value for it.
 */
public class ClassDef {

    private final String name;
    private final AttributeDefList attributes = new AttributeDefList();
    private final InstanceSet instances = new InstanceSet();

    ClassDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public InstanceSet getInstances() {
        return instances;
    }

    public AttributeDefList getAttributes() {
        return attributes;
    }

    public Instance newInstance() {
        Instance instance = new Instance(this);
        instances.items.add(instance);
        return instance;
    }

    void define(String attributeName, Object value) {
        for (int i = 0; i < attributes.getCount(); i++) {
            if (attributes.getItem(i).getName().equals(attributeName)) {
                return;
            }
        }
        attributes.items.add(new AttributeDef(attributeName,
            value instanceof Instance ? AttributeType.INSTANCE : AttributeType.STRING));
    }
}
