package com.lanvebex.catjsystem.catjsymonitor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for the PLM client's monitor manager. The trace configuration file names, one a line,
 * the monitors that trace; their text goes to standard output.
 */
public class CATMonitorManager {

    private static Set traced = new HashSet();

    public static synchronized void setTraceConfigurationFile(String path) {
        Set names = new HashSet();
        if (path != null) try {
            for (Iterator lines = Files.readAllLines(Paths.get(path)).iterator(); lines.hasNext();) {
                names.add(((String) lines.next()).trim());
            }
        } catch (IOException e) {
            // no readable configuration: nothing traces
        }
        traced = names;
    }

    public static synchronized CATIMonitor get(String name) {
        final boolean tracing = traced.contains(name);
        return new CATIMonitor() {
            public boolean isTracing(int level) {
                return tracing;
            }

            public void traceText(String text) {
                System.out.println(text);
            }

            public void traceException(String text, Throwable exception) {
                System.out.println(text);
                exception.printStackTrace(System.out);
            }
        };
    }
}
