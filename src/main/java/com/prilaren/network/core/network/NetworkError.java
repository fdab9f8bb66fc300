package com.prilaren.network.core.network;

/**
 * What NetworkCallback.onFailed gets: a message and the HTTP status, or ApiService.ERROR_UNKNOWN.
 */
public class NetworkError {
    private String message;
    private int code;

    public NetworkError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
