/*
 * Holds the data for a cash-out screen: a cash balance, a notice, the bound phone, a coin-rate
 * description and a list of denominations, all behind plain getters and setters.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class CashOutInfoBean {

    /**
     * Kept as a String, unlike the int cash balance in the account bean. It is stored as given and
     * must be parsed before use in arithmetic.
     */
    private String cash_balance;
    private String notice;
    private String binded_phone;
    private String coin_rate_desc;
    private List<Denominations> denominations;

    public void setDenominations(List<Denominations> denominations) {
        this.denominations = denominations;
    }
    public List<Denominations> getDenominations() {
        return denominations;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
    public String getNotice() {
        return notice;
    }

    public String getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(String cash_balance) {
        this.cash_balance = cash_balance;
    }

    public String getBinded_phone() {
        return binded_phone;
    }

    public void setBinded_phone(String binded_phone) {
        this.binded_phone = binded_phone;
    }

    public String getCoin_rate_desc() {
        return coin_rate_desc;
    }

    public void setCoin_rate_desc(String coin_rate_desc) {
        this.coin_rate_desc = coin_rate_desc;
    }
}
