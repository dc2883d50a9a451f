/*
 * Promoter counts and profits are held as Strings, and only promoter_balance is a float.
 */
package com.melneza.livemall.entity;

public class SpreadIncomInfo {
    public String today_promoters;
    public String total_promoters;
    public String total_profit;
    public String today_profit;
    public float promoter_balance;
}
