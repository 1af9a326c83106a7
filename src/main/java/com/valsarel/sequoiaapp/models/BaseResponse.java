/*
 * Reply wrapper with an int status, a message and an untyped data payload that the caller has to
 * cast or convert.
 */
package com.valsarel.sequoiaapp.models;

public class BaseResponse {

    private int status;
    private String message;
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
