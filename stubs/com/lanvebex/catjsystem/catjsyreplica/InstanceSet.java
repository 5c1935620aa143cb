package com.lanvebex.catjsystem.catjsyreplica;

/**
 * Stand-in for the PLM client's list of the instances of a class definition.
 */
public class InstanceSet extends ReplicaList<Instance> {
}
