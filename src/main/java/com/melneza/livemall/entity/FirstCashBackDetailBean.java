/*
 * Read-only flags for the cashback popup and icon, plus the countdown.
 */
package com.melneza.livemall.entity;

/**
 * First-order cashback of a good; time_left is in seconds.
 */
public class FirstCashBackDetailBean {
    private boolean popup_window;
    private boolean show_icon;
    /**
     * For example, time_left 3725 is 1 h 2 min 5 s.
     */
    private long time_left;

    public boolean isPopup_window() {
        return popup_window;
    }

    public boolean isShow_icon() {
        return show_icon;
    }

    public long getTime_left() {
        return time_left;
    }
}
