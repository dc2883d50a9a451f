/*
 * Read-only result of an exchange, with balance texts, exchange texts and numeric amounts.
 */
package com.melneza.livemall.entity;

/**
 * Balances after an exchange: the two *_balance texts are shown as given, cash and coin are the
 * amounts the next exchange uses.
 */
public class ExchangeCoinBean {
    /**
     * The two balance texts are not derived from cash and coin here; the server sends both forms.
     */
    private String cash_balance;
    private String coin_balance;
    private String exchange_to_cash_str;
    private String exchange_to_coin_str;
    /**
     * cash is a float so it keeps fractions such as 1.5, and coin is a long so large coin totals
     * fit.
     */
    private float cash;
    private long coin;

    public String getCash_balance() {
        return cash_balance;
    }

    public String getCoin_balance() {
        return coin_balance;
    }

    public String getExchange_to_cash_str() {
        return exchange_to_cash_str;
    }

    public String getExchange_to_coin_str() {
        return exchange_to_coin_str;
    }

    public float getCash() {
        return cash;
    }

    public long getCoin() {
        return coin;
    }
}
