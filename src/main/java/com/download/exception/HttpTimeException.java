package com.download.exception;

/**
 * A download that failed on the network or while writing its file.
 */
public class HttpTimeException extends RuntimeException {

    public HttpTimeException(String message) {
        super(message);
    }
}
