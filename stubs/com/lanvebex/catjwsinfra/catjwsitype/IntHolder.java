package com.lanvebex.catjwsinfra.catjwsitype;

/**
 * Stand-in for the PLM web services' holder of an int that a service answers into.
 */
public class IntHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
