package com.jalvaza.lewan.lib.common.http.response;

/**
 * The self-update answer: code is the newest version code.
 */
public class CheckUpdateResponse extends BaseResponse {
    public int isForce;
    public String description;
    public String downloadUrl;
}
