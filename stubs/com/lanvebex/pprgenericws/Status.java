package com.lanvebex.pprgenericws;

/**
 * Stand-in for the status that a PLM web service answers with.
 */
public class Status {

    private final String status;

    public Status(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
