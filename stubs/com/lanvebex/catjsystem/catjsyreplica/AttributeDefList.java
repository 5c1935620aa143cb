package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's list of the attribute definitions of a class definition.
 */
public class AttributeDefList extends ReplicaList<AttributeDef> {
}
