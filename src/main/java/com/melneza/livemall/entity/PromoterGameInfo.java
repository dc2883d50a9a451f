/*
 * Public-field record of one game's icon URL, app name and status text.
 */
package com.melneza.livemall.entity;

public class PromoterGameInfo {
    public String iconUrl;
    public String appName;
    public String status;
}
