/*
 * Read-only cash-out option with its amount, labels and withdrawal state.
 */
package com.melneza.livemall.entity;

/**
 * One cash-out option. Only status "open" can be withdrawn; otherwise reject_desc says why.
 */
public class Denominations {
    private int denomination;
    private String title;
    private String hint;
    private String name;
    private String desc;
    /**
     * Any status other than "open", null included, means the option cannot be withdrawn; compare
     * it with equals, not ==.
     */
    private String status;
    private String type;
    private String withdraw_tips;
    /**
     * reject_desc is the text to show when the status is not "open", and may be null otherwise.
     */
    private String reject_desc;

    public int getDenomination() {
        return denomination;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getReject_desc() {
        return reject_desc;
    }
}
