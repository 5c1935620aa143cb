package com.lanvebex.catjsystem.catjsymonitor;

/**
 * Stand-in for the PLM client's trace monitor.
 */
public interface CATIMonitor {

    public boolean isTracing(int level);

    public void traceText(String text);

    public void traceException(String text, Throwable exception);
}
