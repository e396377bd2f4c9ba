package com.jalvaza.lewan.lib.common.http.api;

import com.android.volley.VolleyError;

/**
 * A server answer whose business code is not 0.
 */
public class ApiError extends VolleyError {
    public int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
