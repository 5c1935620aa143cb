package com.lanvebex.catjsystem;

/**
 * Stand-in for the PLM client's session: the language and the saved environment that the client
 * runs under. One session is the current one.
 */
public class CATSession {

    private static CATSession current;

    private final String language;
    private final String environmentName;

    public CATSession(Object user, String language, String environmentName, Object options) {
        this.language = language;
        this.environmentName = environmentName;
    }

    public static synchronized void setCurrentSession(CATSession session) {
        current = session;
    }

    public static synchronized void removeSession(CATSession session) {
        if (current == session) {
            current = null;
        }
    }
}
