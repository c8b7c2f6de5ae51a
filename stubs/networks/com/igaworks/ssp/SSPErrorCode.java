package com.igaworks.ssp;

/**
 * Stand-in for the AdPopcorn SSP SDK's load error.
 */
public class SSPErrorCode {
    private final int code;
    private final String message;

    public SSPErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
