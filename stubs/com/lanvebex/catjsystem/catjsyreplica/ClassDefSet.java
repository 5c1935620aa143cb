package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's list of the class definitions of a replica.
 */
public class ClassDefSet extends ReplicaList<ClassDef> {
}
