/*
 * Read-only dialog text and progress; step and total_steps are 0 when they are not given.
 */
package com.melneza.livemall.entity;

/**
 * The cash-out progress dialog of the live room. type is "new" or "old"; step of total_steps days.
 */
public class CashDialogInfo {
    private String type;
    private String title;
    private String desc;
    /**
     * For example, step 3 with total_steps 7 is the third day of seven.
     */
    private int step;
    private int total_steps;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getStep() {
        return step;
    }

    public int getTotal_steps() {
        return total_steps;
    }
}
