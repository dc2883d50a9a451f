/*
 * Daily sign-in state: coins per day, days checked, today's index, total days, and whether today
 * is done.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class SignIn {
    private List<Integer> reward_coins;
    private int checked_days;
    private boolean is_today_checked;
    private int today_idx;
    private int total_days;

    public List<Integer> getReward_coins() {
        return reward_coins;
    }

    public int getChecked_days() {
        return checked_days;
    }

    public boolean isIs_today_checked() {
        return is_today_checked;
    }

    /**
     * The only setter, so today can be marked checked locally while the other counts stay as
     * loaded.
     */
    public void setIs_today_checked(boolean is_today_checked) {
        this.is_today_checked = is_today_checked;
    }

    public int getToday_idx() {
        return today_idx;
    }

    public int getTotal_days() {
        return total_days;
    }
}
