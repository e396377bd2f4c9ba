package com;

/**
 * The envelope of the community (Retrofit) answers: code 0 is success.
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T data;
    private int isContinue;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getIsContinue() {
        return isContinue;
    }
}
