/*
 * Write-only exchange body; coin_amount is a long, the same type as ExchangeCoinBean.coin.
 */
package com.melneza.livemall.entity;

/**
 * exchange_to is "COIN" or "CASH"; coin_amount is the number of coins to change into cash.
 */
public class ExchangeCoinRequestBody {
    private long coin_amount;
    /**
     * exchange_to stays null until its setter runs.
     */
    private String exchange_to;

    public void setCoin_amount(long coin_amount) {
        this.coin_amount = coin_amount;
    }

    public void setExchange_to(String exchange_to) {
        this.exchange_to = exchange_to;
    }
}
