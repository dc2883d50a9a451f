/*
 * Read-only balance entry; all fields are text shown as given, and amount is not parsed to a
 * number here.
 */
package com.melneza.livemall.entity;

/**
 * One balance entry. amount is text with its sign, e.g. "+10" or "-5".
 */
public class DetailBean {
    private String title;
    private String time;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
