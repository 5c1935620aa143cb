package com.lanvebex.catjwsinfra.catjwsitype;

import com.lanvebex.catjsystem.catjsyreplica.Replica;

/**
 * Stand-in for the PLM web services' holder of a replica that a service answers into.
 */
public class ReplicaHolder {

    private Replica value;

    public Replica getValue() {
        return value;
    }

    public void setValue(Replica value) {
        this.value = value;
    }
}
