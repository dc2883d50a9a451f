/*
 * Keeps a process-wide header table that any code can change and that HttpManager's interceptor
 * copies into every outgoing request, so a change applies from the next request on.
 */
package com.melneza.retrofithttp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

/**
 * Headers HttpManager's client adds to every request (e.g. "yid" once the user is logged in).
 */
public class CommonHeaders {

    /**
     * A concurrent map, because callers may change it while OkHttp threads iterate it in addTo.
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<>();

    /**
     * A null value removes the header, so a logged-out user sends none.
     */
    public static void put(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public static void remove(String name) {
        headers.remove(name);
    }

    /**
     * header() replaces any header of the same name already on the request, so values in this
     * table take precedence.
     */
    static void addTo(Request.Builder builder) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }
}
