package com.lanvebex.catjwsinfra;

/**
 * Stand-in for the PLM web services' holder of a session token that a service answers into.
 */
public class SessionTokenHolder {

    private SessionToken value;

    public SessionToken getValue() {
        return value;
    }

    public void setValue(SessionToken value) {
        this.value = value;
    }
}
