package com.lanvebex.pprgenericws;

/**
 * Stand-in for the PLM web services' object identifier: the bytes of its CATJsyUUID.
 */
public class Identifier {

    private byte[] identifier;

    public byte[] getIdentifier() {
        return identifier;
    }

    public void setIdentifier(byte[] identifier) {
        this.identifier = identifier;
    }
}
