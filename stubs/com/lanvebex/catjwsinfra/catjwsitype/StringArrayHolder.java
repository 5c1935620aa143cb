package com.lanvebex.catjwsinfra.catjwsitype;

/**
 * Stand-in for the PLM web services' holder of a string array that a service answers into.
 */
public class StringArrayHolder {

    private String[] value;

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }
}
