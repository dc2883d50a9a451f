/*
 * Read-only account balance: cash and coin as display strings and as numbers, plus exchange texts
 * and the locked part of the cash.
 */
package com.melneza.livemall.entity;

public class MyBalanceBean {
    private String cash_balance;
    private String coin_balance;
    private String exchange_to_coin_str;
    private String exchange_to_cash_str;
    private String desc;
    private String coin_rate_desc;
    /**
     * coin is a whole number held as a long. cash and locked_cash are floats, so values such as
     * 0.1 are approximate and sums can drift by small fractions.
     */
    private long coin;
    private float cash;
    private float locked_cash;
    private String locked_cash_desc;

    public String getCash_balance() {
        return cash_balance;
    }

    public String getCoin_balance() {
        return coin_balance;
    }

    public String getExchange_to_coin_str() {
        return exchange_to_coin_str;
    }

    public String getExchange_to_cash_str() {
        return exchange_to_cash_str;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoin_rate_desc() {
        return coin_rate_desc;
    }

    public long getCoin() {
        return coin;
    }

    public float getCash() {
        return cash;
    }

    public float getLocked_cash() {
        return locked_cash;
    }

    public String getLocked_cash_desc() {
        return locked_cash_desc;
    }
}
