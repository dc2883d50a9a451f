/*
 * Gson fills the private fields by reflection, and T is the data type taken from the Call's
 * declared type; missing fields stay 0 or null, so a reply without code is never treated as a
 * success.
 */
package com.melneza.retrofithttp.net;

/**
 * The server's reply envelope: {"code": 1, "message": "...", "data": {...}}. Code 1 means success.
 */
public class RspModel<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
