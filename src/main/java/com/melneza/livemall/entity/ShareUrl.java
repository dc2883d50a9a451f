/*
 * A share URL and an order_trace_id returned together, both read-only Strings.
 */
package com.melneza.livemall.entity;

public class ShareUrl {
    private String url;
    private String order_trace_id;

    public String getUrl() {
        return url;
    }

    public String getOrder_trace_id() {
        return order_trace_id;
    }
}
