/*
 * Holds the result of a check-in: coin amounts, a countdown, a multiplier, and the title, text and
 * extra strings, all behind plain getters and setters.
 */
package com.melneza.livemall.entity;

public class CheckInEntity {

    private int coins;
    private int countdown;
    private String extra;
    /**
     * Kept apart from coins. Nothing here adds the two or applies multi, so a total such as coins
     * plus extra_coins has to be worked out by the caller.
     */
    private int extra_coins;
    private int multi;
    private String text;
    private String title;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getExtra_coins() {
        return extra_coins;
    }

    public void setExtra_coins(int extra_coins) {
        this.extra_coins = extra_coins;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
