package com.galmetra.android.defaults.app.business.domain;

/**
 * An error to show: the HTTP status (0 without a response) and its message.
 */
public class AppErrorInfo {
    private final int code;
    private final String message;

    public AppErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
