package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK.
 */
public class InMobiAdRequestStatus {
    private final StatusCode code;
    private final String message;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only two codes here, while the real enum lists many more.
     */
    public enum StatusCode { NO_FILL, INTERNAL_ERROR }
}
