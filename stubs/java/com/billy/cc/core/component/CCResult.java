package com.billy.cc.core.component;

/**
 * Stand-in for the CC bus's call result (see CC).
 */
public class CCResult {
    private final boolean success;
    private final String errorMessage;

    CCResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
