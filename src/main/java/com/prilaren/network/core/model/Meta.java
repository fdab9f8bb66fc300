package com.prilaren.network.core.model;

/**
 * The "meta" part of every answer: whether the call succeeded and, when it did not, why.
 */
public class Meta {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
