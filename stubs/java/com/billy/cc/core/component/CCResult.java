package com.billy.cc.core.component;

/**
 * Stand-in for the CC bus's call result (see CC): why the call did not reach a component.
 */
public class CCResult {
    private final String errorMessage;

    CCResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
