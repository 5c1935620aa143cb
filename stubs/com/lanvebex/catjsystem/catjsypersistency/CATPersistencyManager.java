package com.lanvebex.catjsystem.catjsypersistency;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLM client's persistency manager: one manager for each kind of storage, made on
 * the first request.
 */
public class CATPersistencyManager {

    private static final Map managers = new HashMap();

    private final String kind;

    private CATPersistencyManager(String kind) {
        this.kind = kind;
    }

    public static synchronized CATPersistencyManager createInstance(String kind, Object options) {
        CATPersistencyManager manager = (CATPersistencyManager) managers.get(kind);
        if (manager == null) {
            manager = new CATPersistencyManager(kind);
            managers.put(kind, manager);
        }
        return manager;
    }
}
