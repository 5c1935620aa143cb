package com.lanvebex.pprgenericws;

/**
 * Stand-in for the PLM web services' select expression: the XML text of a FILTER.
 */
public class SelectExpression {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
