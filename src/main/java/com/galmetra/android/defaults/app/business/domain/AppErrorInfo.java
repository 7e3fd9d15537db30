package com.galmetra.android.defaults.app.business.domain;

/**
 * An error to show to the user.
 */
public class AppErrorInfo {
    private final String message;

    public AppErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
