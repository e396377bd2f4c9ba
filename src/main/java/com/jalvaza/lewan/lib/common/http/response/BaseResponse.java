package com.jalvaza.lewan.lib.common.http.response;

/**
 * The envelope every answer carries: code 0 is success, anything else is an error with its message.
 */
public class BaseResponse implements java.io.Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
