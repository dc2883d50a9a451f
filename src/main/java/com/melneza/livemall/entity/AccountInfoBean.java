/*
 * Holds a user's account figures (cash balance, coin balance, locked cash, promoter balance) and a
 * list of task entries, kept in plain fields behind accessors that do no checking.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class AccountInfoBean {
    private int cash_balance;
    /**
     * The coin balance is a long while the other balances are int, so it can go past the int limit
     * of 2147483647.
     */
    private long coin_balance;
    private List<TaskEntity> tasks;
    private int locked_cash;
    private int promoter_balance;
    public void setCash_balance(int cash_balance) {
        this.cash_balance = cash_balance;
    }
    public int getCash_balance() {
        return cash_balance;
    }

    public void setCoin_balance(long coin_balance) {
        this.coin_balance = coin_balance;
    }
    public long getCoin_balance() {
        return coin_balance;
    }

    public List<TaskEntity> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskEntity> tasks) {
        this.tasks = tasks;
    }

    public int getLocked_cash() {
        return locked_cash;
    }

    public void setLocked_cash(int locked_cash) {
        this.locked_cash = locked_cash;
    }

    public int getPromoter_balance() {
        return promoter_balance;
    }
}
