/*
 * Read-only invitation card: title, reward text, two descriptions and the page url, all strings
 * shown as given.
 */
package com.melneza.livemall.entity;

/**
 * The invitation card of the task list; url is the invitation page.
 */
public class Invitation {
    private String title;
    private String reward;
    private String desc;
    private String bottom_desc;
    /**
     * url is null when absent, so check it before opening.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getReward() {
        return reward;
    }

    public String getDesc() {
        return desc;
    }

    public String getBottom_desc() {
        return bottom_desc;
    }

    public String getUrl() {
        return url;
    }
}
