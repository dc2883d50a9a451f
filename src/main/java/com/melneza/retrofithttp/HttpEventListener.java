/*
 * HttpManager reads the listener once per request, calls onRequestStart before sending and
 * onRequestEnd afterwards, including when an IOException ends the request; both hooks do nothing
 * by default.
 */
package com.melneza.retrofithttp;

import okhttp3.Request;

/**
 * Told about every request HttpManager's client sends. Both hooks run on the OkHttp thread.
 */
public interface HttpEventListener {

    default void onRequestStart(Request request) {
    }

    /**
     * @param code the HTTP status, or -1 when no response arrived
     */
    default void onRequestEnd(Request request, int code, long durationMs) {
    }
}
