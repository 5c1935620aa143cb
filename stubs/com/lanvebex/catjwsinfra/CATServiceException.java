package com.lanvebex.catjwsinfra;

/**
 * Stand-in for the PLM web services' error: an error code and the arguments of its message.
 */
public class CATServiceException extends Exception {

    private final int errorCode;
    private final String[] errorArguments;

    public CATServiceException(int errorCode, String[] errorArguments) {
        super(errorCode + " " + java.util.Arrays.asList(errorArguments));
        this.errorCode = errorCode;
        this.errorArguments = errorArguments;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String[] getErrorArguments() {
        return errorArguments;
    }
}
