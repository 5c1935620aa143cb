package com.lanvebex.catjwsinfra;

/**
 * Stand-in for the token of a session bound to the PLM server.
 */
public class SessionToken {

    private final String sessionId;

    public SessionToken(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
