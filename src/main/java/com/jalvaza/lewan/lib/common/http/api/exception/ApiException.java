package com.jalvaza.lewan.lib.common.http.api.exception;

/**
 * A failed request with the code to report: an HTTP status or one of ResponseCallback's codes.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
