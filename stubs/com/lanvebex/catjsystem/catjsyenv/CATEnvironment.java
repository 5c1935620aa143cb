package com.lanvebex.catjsystem.catjsyenv;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLM client's named environment: its variables, saved under its name for the
 * sessions that run under it.
 */
public class CATEnvironment {

    private static final Map saved = new HashMap();

    private final String name;
    private final Map values = new HashMap();

    public CATEnvironment(String name) {
        this.name = name;
    }

    public void setValue(String variable, String value) {
        values.put(variable, value);
    }

    public void save() {
        synchronized (saved) {
            saved.put(name, new HashMap(values));
        }
    }

    public String getName() {
        return name;
    }
}
