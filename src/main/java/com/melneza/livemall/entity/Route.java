/*
 * Holds one URL string, read-only and null unless filled.
 */
package com.melneza.livemall.entity;

public class Route {
    private String url;

    public String getUrl() {
        return url;
    }
}
