/*
 * Read-only holder for two short URL strings; both stay null unless filled.
 */
package com.melneza.livemall.entity;

public class PddInfo {
    private String mobile_short_url;
    private String we_app_web_view_short_url;

    public String getMobile_short_url() {
        return mobile_short_url;
    }

    public String getWe_app_web_view_short_url() {
        return we_app_web_view_short_url;
    }
}
